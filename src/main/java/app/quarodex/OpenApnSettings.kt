package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

/**
 * Opens the APN screen; if that fails, falls back to the wireless-settings root.
 */
internal class OpenApnSettings(
    private val showPhoneSettings: MutableState<Boolean>,
    private val context: Context
) : Function0<Unit> {
  override operator fun invoke() {
    // Hidden first, so the sheet closes whether or not a screen opens.
    showPhoneSettings.value = false
    val primary = Intent("android.settings.APN_SETTINGS")
    val fallback = Intent("android.settings.WIRELESS_SETTINGS")
    val opened = runCatching { context.startActivity(primary) }.isSuccess
    // A failure of the fallback is dropped without notice.
    if (!opened) runCatching { context.startActivity(fallback) }
  }
}
