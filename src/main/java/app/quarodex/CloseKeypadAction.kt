/*
 * Hides the keypad by setting the shared showKeypad flag to false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class CloseKeypadAction(private val showKeypad: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showKeypad.value = false
    }
}
