/*
 * Callback that sets the shared notes-visibility Compose state to true and never resets it.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowNotesAction(
    private val showNotes: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showNotes.value = true
    }
}
