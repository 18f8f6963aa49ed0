/*
 * Callback that switches from transcript to notes: it clears showTranscript, then sets showNotes
 * to true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class OpenNotesAction(
    private val showTranscript: MutableState<Boolean>,
    private val showNotes: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showTranscript.value = false
        showNotes.value = true
    }
}
