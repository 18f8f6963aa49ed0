/*
 * Wraps sendCallMeBack as a no-argument callback bound to one contact's phone number. The
 * constructor gathers every launcher, shared state and helper that sendCallMeBack takes. These
 * include the dialer role and permission launchers, the pending dialer and SIM calls, the SIM list
 * and chooser flags, the pending call-back after permission, the callback number and the USSD hub
 * flag. Invoke forwards them all, with the contact's phone added last.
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

internal class SendCallMeBackAction(
    private val selectedContact: ContactEntry,
    private val uiScope: CoroutineScope,
    private val context: Context,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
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
) : () -> Unit {
    /**
     * The contact is fixed at construction, so a callback built for one contact never picks up a
     * later selection.
     */
    override fun invoke() {
        sendCallMeBack(
            uiScope, context, phonePermissions, snackbar,
            dialerRoleLauncher, pendingDialerCall, pendingSimCall,
            simAccounts, showSimChooser, vm, pendingCallBackAfterPermission,
            callbackNumber, showCallbackSimChooser, showUssdHub,
            selectedContact.phone,
        )
    }
}
