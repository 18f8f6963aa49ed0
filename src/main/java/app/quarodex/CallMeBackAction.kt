/*
 * Wraps the call-me-back request for the secure contact screen's selected contact as a no-argument
 * function object, so UI code can use it as a click handler. Every collaborator that
 * sendCallMeBack needs is captured at construction and passed through unchanged on each invoke:
 * the launchers, the snackbar, the view model and the shared MutableState flags.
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

/**
 * The MutableState fields are shared with the composing screen, and sendCallMeBack receives the
 * same state objects rather than copies of their current values.
 */
class CallMeBackAction(
    private val secureSelectedContact: ContactEntry,
    private val uiScope: CoroutineScope,
    private val context: Context,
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
) : () -> Unit {
    override fun invoke() {
        // The phone is read from the contact captured at construction on every invoke. Network is
        // not passed, so sendCallMeBack's default for that parameter applies.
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
            contactPhone = secureSelectedContact.phone,
        )
    }
}
