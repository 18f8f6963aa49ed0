/*
 * Lists each SIM account as a button in a dialog. On a pick it closes the dialog, maps the SIM's
 * carrier label to a network through UssdDirectory, and hands the launchers and state on to
 * sendCallMeBack. The dialog draws only while callbackNumber holds a number, and both dismissal
 * and a pick end it by clearing that value and the visibility flag. Most parameters are only
 * passed through to sendCallMeBack.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.SimCallAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks which SIM sends the call-me-back for [callbackNumber]. The chosen SIM's network gives the
 * code; a SIM whose network is unknown gives the "could not identify" snackbar.
 */
@Composable
fun CallbackSimChooserDialog(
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
) {
    // The number is captured here because a pick clears callbackNumber before sendCallMeBack runs.
    // It is that captured phone, not the state, that gets sent.
    val phone = callbackNumber.value ?: return
    AlertDialog(
        onDismissRequest = {
            showCallbackSimChooser.value = false
            callbackNumber.value = null
        },
        confirmButton = {},
        title = { Text("Call me back from") },
        text = {
            Column {
                // The dialog has no confirm or dismiss button, so with no SIM accounts it shows
                // just the title and can only be dismissed.
                simAccounts.value.forEach { account ->
                    TextButton({
                        // The dialog state is cleared before either branch runs, so the dialog
                        // also closes when the network turns out to be unknown.
                        showCallbackSimChooser.value = false
                        callbackNumber.value = null
                        val network = UssdDirectory.networkFromCarrierLabel(account.label)
                        // Showing a snackbar suspends, so it is launched on uiScope from inside
                        // the click handler.
                        if (network == null) uiScope.launch { showSimIdentifyErrorSnackbar(snackbar) }
                        else sendCallMeBack(
                            uiScope, context, phonePermissions, snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall,
                            simAccounts, showSimChooser, vm, pendingCallBackAfterPermission, callbackNumber,
                            showCallbackSimChooser, showUssdHub, phone, network,
                        )
                    }) { Text(account.label) }
                }
            }
        },
    )
}
