/*
 * Callback that clears showMore and sets showNotes, the More-panel counterpart of the
 * transcript-to-notes switch.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class OpenNotesFromMoreAction(
    private val showMore: MutableState<Boolean>,
    private val showNotes: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
        showNotes.value = true
    }
}
