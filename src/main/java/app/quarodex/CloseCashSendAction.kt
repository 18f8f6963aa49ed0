/*
 * Callback that hides the cash send screen by setting its flag false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class CloseCashSendAction(private val showCashSend: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showCashSend.value = false }
}
