/*
 * Keeps only digits from typed PIN input, capped at 24, and clears any old message. For example,
 * "12a3" becomes "123".
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class PinInputChanged(
    private val rechargePin: MutableState<String>,
    private val rechargeMessage: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        rechargePin.value = value.filter(Char::isDigit).take(24)
        rechargeMessage.value = null
    }
}
