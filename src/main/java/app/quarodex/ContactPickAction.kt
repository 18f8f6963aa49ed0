/*
 * Routes a contact picked from the contact list to whichever flow is waiting for it. If a
 * call-me-back network is pending, it is consumed and sent with the contact's phone, and then the
 * tab moves to recents. Otherwise the pending feature panel decides where the contact goes: to
 * voice notes, to call signals, to the general selection, or to an SMS conversation with its
 * phone. All routing state lives in MutableState fields shared with the screen, so invoke only
 * reads and writes them.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.SimCallAccount
import kotlinx.coroutines.CoroutineScope

class ContactPickAction(
    private val context: Context,
    private val pendingCallBackNetwork: MutableState<UssdNetwork?>,
    private val uiScope: CoroutineScope,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val snackbar: SnackbarHostState,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val pendingCallBackAfterPermission: MutableState<String?>,
    private val callbackNumber: MutableState<String?>,
    private val showCallbackSimChooser: MutableState<Boolean>,
    private val showUssdHub: MutableState<Boolean>,
    private val tab: MutableState<Tab>,
    private val pendingService: MutableState<FeaturePanel?>,
    private val voiceContactId: MutableState<String?>,
    private val signalContactId: MutableState<String?>,
    private val selectedContactId: MutableState<String?>,
) : (ContactEntry) -> Unit {
    /**
     * The contact arrives per call, unlike the fixed dependencies captured at construction.
     */
    override fun invoke(contact: ContactEntry) {
        // A pending call-me-back request takes precedence over feature panel routing.
        val callbackNetwork = pendingCallBackNetwork.value
        if (callbackNetwork != null) {
            // Cleared before sending, so a later pick is not treated as another call-me-back.
            pendingCallBackNetwork.value = null
            sendCallMeBack(
                uiScope = uiScope,
                context = context,
                phonePermissions = phonePermissions,
                snackbar = snackbar,
                dialerRoleLauncher = dialerRoleLauncher,
                pendingDialerCall = pendingDialerCall,
                pendingSimCall = pendingSimCall,
                simAccounts = simAccounts,
                showSimChooser = showSimChooser,
                vm = vm,
                pendingCallBackAfterPermission = pendingCallBackAfterPermission,
                callbackNumber = callbackNumber,
                showCallbackSimChooser = showCallbackSimChooser,
                showUssdHub = showUssdHub,
                contactPhone = contact.phone,
                network = callbackNetwork,
            )
            // Set only after sendCallMeBack has returned.
            tab.value = Tab.RECENTS
        } else {
            // Example: with pendingService at TEXT_MESSAGES, SMS opens for contact.phone, the
            // panel clears and the tab switches to recents. VOICE_NOTES and CALL_SIGNALS only
            // store contact.id and clear the panel, leaving the tab as it is.
            when (pendingService.value) {
                FeaturePanel.VOICE_NOTES -> {
                    voiceContactId.value = contact.id
                    pendingService.value = null
                }
                FeaturePanel.CALL_SIGNALS -> {
                    signalContactId.value = contact.id
                    pendingService.value = null
                }
                FeaturePanel.TEXT_MESSAGES -> {
                    openSmsContact(context, contact.phone)
                    pendingService.value = null
                    tab.value = Tab.RECENTS
                }
                // These cases set the selection but leave pendingService untouched, so the same
                // panel stays pending for the next pick.
                null, FeaturePanel.USSD_HUB, FeaturePanel.CASH_SEND, FeaturePanel.EMERGENCY_DIRECTORY, FeaturePanel.LOW_DATA -> {
                    selectedContactId.value = contact.id
                }
                else -> Unit
            }
        }
    }
}
