/*
 * Callback that clears showMore and sets showTranscript; CloseTranscriptAction is what later
 * clears that transcript flag.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class OpenTranscriptAction(
    private val showMore: MutableState<Boolean>,
    private val showTranscript: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
        showTranscript.value = true
    }
}
