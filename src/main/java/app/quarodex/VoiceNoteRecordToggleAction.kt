/*
 * Toggles voice note recording. It first stops any playback, then either stops the recorder and
 * keeps the returned file path, or starts a new recording. When microphone permission is missing,
 * it only launches the permission request and starts nothing on this call.
 */
package app.quarodex

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import app.quarodex.core.voice.VoiceNoteRecorder

internal class VoiceNoteRecordToggleAction(
  private val recorder: VoiceNoteRecorder,
  private val context: Context,
  private val launcher: ManagedActivityResultLauncher<String, Boolean>,
  private val player: MutableState<MediaPlayer?>,
  private val playing: MutableState<Boolean>,
  private val recording: MutableState<Boolean>,
  private val path: MutableState<String?>,
  private val duration: MutableIntState,
  private val error: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    stopPlayback(player, playing)
    if (recording.value) {
      // State changes only on success. A failed stop leaves the recording flag set and the
      // previous path unchanged.
      recorder.stop().onSuccess {
        path.value = it
        recording.value = false
      }
    } else {
      val granted =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
          PackageManager.PERMISSION_GRANTED
      if (granted) {
        // On success, the old path, duration and error are cleared for the new take. On failure
        // this action changes no state.
        recorder.start().onSuccess {
          path.value = null
          duration.intValue = 0
          recording.value = true
          error.value = null
        }
      } else {
        launcher.launch(Manifest.permission.RECORD_AUDIO)
      }
    }
  }
}
