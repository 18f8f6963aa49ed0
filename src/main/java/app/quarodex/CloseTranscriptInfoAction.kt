/*
 * Callback that hides the transcript info view by setting the shared showTranscriptInfo flag to
 * false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class CloseTranscriptInfoAction(private val showTranscriptInfo: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTranscriptInfo.value = false
    }
}
