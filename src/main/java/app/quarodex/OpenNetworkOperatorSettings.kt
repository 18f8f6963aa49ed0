package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

/**
 * Opens the network operator screen; if that fails, falls back to the wireless-settings root.
 */
internal class OpenNetworkOperatorSettings(
    private val showPhoneSettings: MutableState<Boolean>,
    private val context: Context
) : Function0<Unit> {
  override operator fun invoke() {
    // Hidden before launching, so the sheet closes even if neither screen opens.
    showPhoneSettings.value = false
    val primary = Intent("android.settings.NETWORK_OPERATOR_SETTINGS")
    val fallback = Intent("android.settings.WIRELESS_SETTINGS")
    // Any exception from startActivity, such as ActivityNotFoundException, counts as failure.
    val opened = runCatching { context.startActivity(primary) }.isSuccess
    if (!opened) runCatching { context.startActivity(fallback) }
  }
}
