/*
 * Composable content that shows the latest transcript, or else a hint chosen by the recording
 * flag, as 13 sp padded text in the theme's onSurfaceVariant color. The transcript and flag are
 * fixed when the instance is built, so a changed value needs a new instance.
 */
package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TranscriptContent(
    private val latestTranscript: String?,
    private val recording: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // A non-null transcript is shown even while recording; only null falls back to the hints,
        // and an empty string renders as blank text.
        Text(
            text = latestTranscript
                ?: if (recording) "Recording is active. 4NA is capturing both WebRTC audio legs. Stop recording to generate the transcript." else "Start Record during a connected 4NA Internet call. When you stop, 4NA saves the call recording and sends the captured PCM to the phone's speech recognizer for transcription.",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
        )
    }
}
