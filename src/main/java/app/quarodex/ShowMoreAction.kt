/*
 * Callback that only sets the shared showMore Compose state to true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowMoreAction(
   private val showMore: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMore.value = true
    }
}
