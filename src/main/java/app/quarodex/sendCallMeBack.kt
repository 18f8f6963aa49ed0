package app.quarodex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.quarodex.core.telecom.SimCallAccount
import app.quarodex.core.telecom.SimCallManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks the network to have [contactPhone] call the user back, by dialling the network's
 * call-me-back code as a carrier call. Without a [network], it is read off the SIM: the phone
 * permission is asked for first (the number waits in [pendingCallBackAfterPermission]), and with
 * several SIMs the callback SIM chooser is shown (the number waits in [callbackNumber]). A SIM whose
 * network is unknown gives the "could not identify" snackbar.
 */
fun sendCallMeBack(
    uiScope: CoroutineScope,
    context: Context,
    phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    snackbar: SnackbarHostState,
    dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    pendingDialerCall: MutableState<PendingCarrierAction?>,
    pendingSimCall: MutableState<PendingCarrierAction?>,
    simAccounts: MutableState<List<SimCallAccount>>,
    showSimChooser: MutableState<Boolean>,
    vm: MainViewModel,
    pendingCallBackAfterPermission: MutableState<String?>,
    callbackNumber: MutableState<String?>,
    showCallbackSimChooser: MutableState<Boolean>,
    showUssdHub: MutableState<Boolean>,
    contactPhone: String,
    network: UssdNetwork? = null,
) {
    val resolved = network ?: run {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            pendingCallBackAfterPermission.value = contactPhone
            phonePermissions.launch(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE))
            return
        }
        val accounts = SimCallManager.availableAccounts(context)
        if (accounts.size > 1) {
            simAccounts.value = accounts
            callbackNumber.value = contactPhone
            showCallbackSimChooser.value = true
            return
        }
        accounts.firstOrNull()?.let { UssdDirectory.networkFromCarrierLabel(it.label) }
    }
    val code = resolved?.let { UssdDirectory.callMeBackCode(it, contactPhone) }
    if (code == null) {
        uiScope.launch { showSimIdentifyErrorSnackbar(snackbar) }
        return
    }
    showUssdHub.value = false
    startCarrierCall(
        context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser,
        vm, uiScope, snackbar, code, "Call me back", contactCallBack = false, preferredNetwork = resolved,
    )
}
