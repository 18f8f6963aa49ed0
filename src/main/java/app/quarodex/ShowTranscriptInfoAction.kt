/*
 * Callback that sets the shared transcript-info Compose state to true and never sets it false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowTranscriptInfoAction(
    private val showTranscriptInfo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTranscriptInfo.value = true
    }
}
