/*
 * Disposal handler for a DisposableEffect that saves the call's latest note text to CallNoteStore
 * when the effect is disposed.
 */
package app.quarodex

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.quarodex.core.telecom.CarrierCallUiState

internal class SaveNoteOnDispose(
    private val context: Context,
    private val current: CarrierCallUiState,
    private val latestNoteText: State<String>,
) : DisposableEffectResult {
    override fun dispose() {

                // Reading through State at dispose time picks up the text as it is then, not as it
                // was when the effect began; blank or whitespace-only text is not saved.
                val text = latestNoteText.value
                if (text.isNotBlank()) {
                    CallNoteStore(context).save(current.number, current.displayName, text)
                }

    }
}
