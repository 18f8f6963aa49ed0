package app.quarodex

import android.media.MediaPlayer

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.util.UUID
import kotlinx.coroutines.delay

import app.quarodex.core.voice.VoiceNoteRecorder
import app.quarodex.ui.theme.fonaRed

/**
 * The voice-note sheet for the contact in voiceContactId: record, listen back, pick note or voicemail, and send
 * through the relay; the sent note is kept in the local list under the same id so its delivery marks it.
 */
@Composable
internal fun VoiceNoteSheet(
    voiceContactId: MutableState<String?>,
    contact: ContactEntry,
    vm: MainViewModel,
    callVm: CallViewModel,
) {
    val context = LocalContext.current
    val recorder = remember { VoiceNoteRecorder(context) }
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val playing = remember { mutableStateOf(false) }
    val recording = remember { mutableStateOf(false) }
    val path = remember { mutableStateOf<String?>(null) }
    val duration = remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val mode = remember { mutableStateOf(VoiceComposeMode.NOTE) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    DisposableEffect(Unit) { VoiceNoteSheetDisposable(recorder, recording, player, playing) }
    LaunchedEffect(recording.value) {
        while (recording.value) {
            delay(1000)
            duration.intValue++
        }
    }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(20.dp)) {
            Text("Voice message to ${contact.name}")
            Row {
                VoiceComposeMode.entries.forEach { m ->
                    FilterChip(mode.value == m, { mode.value = m }, { Text(if (m == VoiceComposeMode.NOTE) "Voice note" else "Voicemail") })
                }
            }
            Text(formatDurationUi(duration.intValue))
            Button(VoiceNoteRecordToggleAction(recorder, context, launcher, player, playing, recording, path, duration, error)) {
                Text(if (recording.value) "Stop recording" else "Record")
            }
            if (path.value != null) {
                OutlinedButton(VoiceNotePlayToggleAction(playing, player, path, error)) { VoiceNotePlayButtonLabel(playing)(this) }
                Button({
                    val kind = VoiceMessageKind.valueOf(mode.value.name)
                    val id = UUID.randomUUID().toString()
                    callVm.sendVoiceNote(contact, duration.intValue, path.value!!, kind, id)
                    vm.addVoiceNote(contact.id, duration.intValue, path.value, kind = kind, messageId = id)
                    voiceContactId.value = null
                }) { Text("Send") }
            }
            error.value?.let { Text(it, color = fonaRed) }
            TextButton({ voiceContactId.value = null }) { Text("Close") }
        }
    }
}
