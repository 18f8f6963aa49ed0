/*
 * Renders one row of the voice inbox. It takes the note at the given index, works out a display
 * name and a title, and wraps the shared row content in a rounded glass surface with vertical
 * spacing. The playing id and player states go to the row content unchanged, so the row reads and
 * changes the same playback state that its caller holds.
 */
package app.quarodex

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import android.media.MediaPlayer

internal class VoiceInboxItemContent(
  private val items: List<VoiceNote>,
  private val contacts: List<ContactEntry>,
  private val playingId: MutableState<String?>,
  private val player: MutableState<MediaPlayer?>,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    itemScope: LazyItemScope,
    index: Int,
  ) {
    // The index must fall within items, or the lookup throws IndexOutOfBoundsException.
    val note = items[index]
    // Without a stored display name, fall back to the matching contact's name.
    val contactName =
      note.displayName.ifBlank {
        // A whitespace-only name also falls back. On duplicate ids the first contact wins, and a
        // fixed label is used when none matches.
        contacts.firstOrNull { c -> c.id == note.contactId }?.name ?: "4NA contact"
      }
    // Every kind other than VOICEMAIL gets the generic title.
    val title =
      if (note.kind == VoiceMessageKind.VOICEMAIL) "Voicemail" else "Voice note"
    GlassSurface(
      modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
      shape = RoundedCornerShape(16.dp),
    ) { VoiceNoteRowContent(note, playingId, player, title, contactName) }
  }
}
