/*
 * Toggles preview playback. When the playing flag is set it stops, and otherwise it passes the
 * recorded path and the error state to playPreview.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

import android.media.MediaPlayer

internal class VoiceNotePlayToggleAction(
  private val playing: MutableState<Boolean>,
  private val player: MutableState<MediaPlayer?>,
  private val path: MutableState<String?>,
  private val error: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    if (playing.value) stopPlayback(player, playing)
    else playPreview(path, player, playing, error)
  }
}
