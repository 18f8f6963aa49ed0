package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowKeypadAction(
    private val showKeypadDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only ever sets the flag to true; this action never clears it.
        showKeypadDelegate.value = true
    }
}
