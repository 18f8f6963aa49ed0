package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowMoreAction(
   private val showMoreDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only ever sets the flag to true; this action never clears it.
        showMoreDelegate.value = true
    }
}
