/*
 * Builds the lazy inbox list with one item per visible note. Keys and content types are resolved
 * through index adapters. Each composed row gets a fresh content object that shares the same
 * contacts, playing id and player state.
 */
package app.quarodex

import android.media.MediaPlayer

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class VoiceInboxLazyColumnContent(
  private val visibleNotes: List<VoiceNote>,
  private val contacts: List<ContactEntry>,
  private val playingId: MutableState<String?>,
  private val player: MutableState<MediaPlayer?>,
) : (LazyListScope) -> Unit {
  override fun invoke(lazyColumn: LazyListScope) {
    lazyColumn.items(
      count = visibleNotes.size,
      key = VoiceInboxItemKey(VoiceNoteKeyFunction, visibleNotes),
      contentType = VoiceInboxItemContentType(NoContentType, visibleNotes),
    ) { i -> VoiceInboxItemContent(visibleNotes, contacts, playingId, player)(this, i) }
  }
}
