/*
 * Builds a bottom sheet of four full-width text buttons, each given a callable object that holds
 * showPhoneSettings and the context. OpenDataRoamingSettings also receives the sheet's
 * ColumnScope. It hides the sheet first, then falls back to wireless settings if the roaming
 * screen fails to start.
 */
package app.quarodex

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The hub's phone-settings sheet: shortcuts into the system's APN, operator, roaming and sound settings. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhoneSettingsSheet(showPhoneSettings: MutableState<Boolean>) {
    // The context is read during composition because the click objects run later, outside it, and
    // keep this reference.
    val context = LocalContext.current
    ModalBottomSheet(onDismissRequest = UssdHubPhoneSettingsDismiss(showPhoneSettings)) {
        // One shared modifier keeps all rows aligned. The last row chains extra bottom padding
        // onto it.
        val row = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
        TextButton(onClick = OpenApnSettings(showPhoneSettings, context), modifier = row) { Text("Access point names (APN)") }
        TextButton(onClick = OpenNetworkOperatorSettings(showPhoneSettings, context), modifier = row) { Text("Network operator") }
        TextButton(onClick = OpenDataRoamingSettings(this, showPhoneSettings, context), modifier = row) { Text("Data roaming") }
        TextButton(onClick = OpenSoundSettings(showPhoneSettings, context), modifier = row.padding(bottom = 24.dp)) { Text("Sound") }
    }
}
