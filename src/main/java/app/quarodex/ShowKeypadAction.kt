/*
 * Callback that sets the shared keypad-visibility Compose state to true and never hides it.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowKeypadAction(
    private val showKeypad: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showKeypad.value = true
    }
}
