/*
 * Save callback for the notes view: writes the current note text to CallNoteStore under the call's
 * number and display name, then hides the notes view.
 */
package app.quarodex

import android.content.Context
import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.CarrierCallUiState

internal class SaveNoteAndClose(
    private val context: Context,
    private val current: CarrierCallUiState,
    private val noteText: MutableState<String>,
    private val showNotes: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {

                        // The save runs first, so if it throws, showNotes stays true; there is no
                        // blank check here, unlike SaveNoteOnDispose.
                        CallNoteStore(context).save(current.number, current.displayName, noteText.value)
                        showNotes.value = false

    }
}
