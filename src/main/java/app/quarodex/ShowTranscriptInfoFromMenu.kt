/*
 * Callback that clears showMore and sets showTranscriptInfo, swapping the menu for the transcript
 * info view in one call.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowTranscriptInfoFromMenu(
    private val showMore: MutableState<Boolean>,
    private val showTranscriptInfo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMore.value = false
                            showTranscriptInfo.value = true
    }
}
