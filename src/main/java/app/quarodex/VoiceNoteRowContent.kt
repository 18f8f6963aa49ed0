package app.quarodex

import android.media.MediaPlayer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.quarodex.ui.theme.InkSecondary
import app.quarodex.ui.theme.fonaRed

/**
 * One voice-inbox row: title, contact, length and status, and a Listen/Stop button that plays the note's file.
 * Only one note plays at a time: playingId names it and player is shared by all rows.
 */
@Composable
internal fun VoiceNoteRowContent(
    note: VoiceNote,
    playingId: MutableState<String?>,
    player: MutableState<MediaPlayer?>,
    title: String,
    contactName: String,
) {
    val playing = playingId.value == note.id
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("$title · $contactName")
            Text("${note.createdLabel} · ${formatDurationUi(note.durationSeconds)} · ${note.status}", color = InkSecondary)
        }
        if (note.localPath != null) {
            val error = remember { mutableStateOf<String?>(null) }
            val rowPlaying = remember(playing) { mutableStateOf(playing) }
            TextButton(onClick = {
                if (playing) {
                    stopPlayback(player, rowPlaying)
                    playingId.value = null
                } else {
                    playPreview(mutableStateOf(note.localPath), player, rowPlaying, error)
                    playingId.value = if (rowPlaying.value) note.id else null
                }
            }) { VoiceNotePlayButtonLabel(mutableStateOf(playing))(this) }
            error.value?.let { Text(it, color = fonaRed) }
        }
    }
}
