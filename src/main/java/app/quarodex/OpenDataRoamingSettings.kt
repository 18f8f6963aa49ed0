/*
 * Hides the phone-settings view, then opens the system data roaming settings screen, falling back
 * to the wireless settings screen when starting the first activity throws.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState

internal class OpenDataRoamingSettings(
    private val scope: ColumnScope,
    private val showPhoneSettings: MutableState<Boolean>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        showPhoneSettings.value = false
        val settingsIntent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
        val fallbackIntent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        // runCatching turns a thrown exception into a failed Result, which the check below reads.
        val openSettings = runCatching {
            context.startActivity(settingsIntent)
        }
        // Some devices have no roaming settings screen; use the general wireless settings instead.
        if (openSettings.isFailure) {
            // A failure here is caught as well, so the click then ends with no screen opened and
            // no message.
            runCatching { context.startActivity(fallbackIntent) }
        }
    }
}
