/*
 * Runs when the effect leaves composition. It cancels a recording that is still running and stops
 * any playback, so neither keeps going after the sheet is gone.
 */
package app.quarodex

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import app.quarodex.core.voice.VoiceNoteRecorder

class VoiceNoteSheetDisposable(
  private val recorder: VoiceNoteRecorder,
  private val recording: MutableState<Boolean>,
  private val player: MutableState<MediaPlayer?>,
  private val playing: MutableState<Boolean>,
) : DisposableEffectResult {
  override fun dispose() {
    if (recording.value) {
      recorder.cancel()
    }
    stopPlayback(player, playing)
  }
}
