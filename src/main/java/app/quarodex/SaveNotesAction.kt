/*
 * Writes noteText for the call's peer through CallNoteStore, then clears showNotes; if save
 * throws, showNotes stays true.
 */
package app.quarodex

import android.content.Context

import androidx.compose.runtime.MutableState

class SaveNotesAction(
    private val context: Context,
    private val call: LiveCall,
    private val noteText: MutableState<String>,
    private val showNotes: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Saves even blank text, unlike the disposal cleanup, which skips blank notes.
        CallNoteStore(context).save(call.peerId, call.peerName, noteText.value)
        showNotes.value = false
    }
}
