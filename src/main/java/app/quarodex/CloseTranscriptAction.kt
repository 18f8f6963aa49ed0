/*
 * Zero-argument callback that sets the shared showTranscript Compose state to false on each call.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class CloseTranscriptAction(
    private val showTranscript: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showTranscript.value = false
    }
}
