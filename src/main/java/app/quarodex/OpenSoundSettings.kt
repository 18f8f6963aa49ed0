package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

/** Opens the system sound settings; a failure to open them is ignored. */
internal class OpenSoundSettings(
    private val showPhoneSettings: MutableState<Boolean>,
    private val context: Context
) : Function0<Unit> {
  override operator fun invoke() {
    // Hidden before the launch attempt, so the sheet closes even when no screen opens.
    showPhoneSettings.value = false
    runCatching {
      context.startActivity(Intent("android.settings.SOUND_SETTINGS"))
    }
  }
}
