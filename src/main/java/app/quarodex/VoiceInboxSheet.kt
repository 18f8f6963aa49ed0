package app.quarodex

import android.media.MediaPlayer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The voice inbox: every sent and received voice note, newest first, with one shared player.
 */
@Composable
internal fun VoiceInboxSheet(showVoiceInbox: MutableState<Boolean>, notes: List<VoiceNote>, contacts: List<ContactEntry>) {
    val playingId = remember { mutableStateOf<String?>(null) }
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    DisposableEffect(Unit) { onDispose { stopPlayback(player, mutableStateOf(false)) } }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(16.dp)) {
            Text("Voice inbox")
            if (notes.isEmpty()) Text("No voice notes yet")
            LazyColumn(Modifier.weight(1f), content = VoiceInboxLazyColumnContent(notes, contacts, playingId, player))
            TextButton({ showVoiceInbox.value = false }) { Text("Close") }
        }
    }
}
