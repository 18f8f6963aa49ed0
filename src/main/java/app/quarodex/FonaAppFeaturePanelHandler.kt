/*
 * Routes a chosen feature tile to the Compose state that opens it: most cases only set a
 * visibility flag, LOW_DATA is stored as the open panel, and TEXT_MESSAGES is parked as a pending
 * service while the contacts tab is shown. The USSD hub and cash-send cases also request
 * READ_PHONE_STATE through the shared launcher when it is not yet granted. Any other feature value
 * does nothing.
 */
package app.quarodex

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

internal class FonaAppFeaturePanelHandler(
    private val context: Context,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val showVoiceInbox: MutableState<Boolean>,
    private val showCallSignalCenter: MutableState<Boolean>,
    private val featurePanel: MutableState<FeaturePanel?>,
    private val pendingService: MutableState<FeaturePanel?>,
    private val tab: MutableState<Tab>,
    private val showUssdHub: MutableState<Boolean>,
    private val showCashSend: MutableState<Boolean>,
    private val showEmergencyDirectory: MutableState<Boolean>,
) : (FeaturePanel) -> Unit {
    override fun invoke(feature: FeaturePanel) {
        when (feature) {
            FeaturePanel.VOICE_NOTES -> showVoiceInbox.value = true
            FeaturePanel.CALL_SIGNALS -> showCallSignalCenter.value = true
            FeaturePanel.LOW_DATA -> featurePanel.value = feature
            FeaturePanel.TEXT_MESSAGES -> {
                // The feature is parked so the contacts screen knows which service a picked
                // contact is for; the pending-service actions in this package clear it again.
                pendingService.value = feature
                tab.value = Tab.CONTACTS
            }
            FeaturePanel.USSD_HUB -> {
                showUssdHub.value = true
                // The hub flag is set before this check, so the hub opens even while the
                // permission prompt is pending or after it is denied.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != android.content.pm.PackageManager.PERMISSION_GRANTED) phonePermissions.launch(arrayOf(Manifest.permission.READ_PHONE_STATE))
            }
            FeaturePanel.CASH_SEND -> {
                showCashSend.value = true
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != android.content.pm.PackageManager.PERMISSION_GRANTED) phonePermissions.launch(arrayOf(Manifest.permission.READ_PHONE_STATE))
            }
            FeaturePanel.EMERGENCY_DIRECTORY -> showEmergencyDirectory.value = true
            else -> {}
        }
    }
}
