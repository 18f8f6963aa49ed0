/*
 * Hides the menu by writing false into the shared showMore state.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(private val showMore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMore.value = false
    }
}
