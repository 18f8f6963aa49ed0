package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowTranscriptInfoAction(
    private val showTranscriptInfoDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only ever sets the flag to true; this action never clears it.
        showTranscriptInfoDelegate.value = true
    }
}
