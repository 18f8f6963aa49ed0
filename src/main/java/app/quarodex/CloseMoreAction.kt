/*
 * Zero-argument callback that sets the shared showMore Compose state to false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class CloseMoreAction(
    private val showMore: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
    }
}
