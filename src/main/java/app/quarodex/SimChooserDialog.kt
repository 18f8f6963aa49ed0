/*
 * The dialog shows only while pendingSimCall holds an action. The place lambda closes the chooser
 * and calls startCarrierCall again with the action's number, name, recents flag and preferred
 * network, plus the chosen account and reverse flag. A choice clears only showSimChooser and hands
 * pendingSimCall on unchanged. Dismissing clears both.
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
import app.quarodex.core.telecom.SimCallManager
import kotlinx.coroutines.CoroutineScope

/**
 * Asks which SIM places the carrier call waiting in [pendingSimCall]: one row per account in
 * [simAccounts], plus a "Reverse call" row under each account that can reverse-call the number.
 * A choice resumes the call on that account; dismissing drops it.
 */
@Composable
fun SimChooserDialog(
    context: Context,
    dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingDialerCall: MutableState<PendingCarrierAction?>,
    pendingSimCall: MutableState<PendingCarrierAction?>,
    simAccounts: MutableState<List<SimCallAccount>>,
    showSimChooser: MutableState<Boolean>,
    vm: MainViewModel,
    uiScope: CoroutineScope,
    snackbar: SnackbarHostState,
) {
    // Only pendingSimCall is checked; showSimChooser is not read before drawing.
    val action = pendingSimCall.value ?: return
    val place = { account: SimCallAccount, reverse: Boolean ->
        showSimChooser.value = false
        startCarrierCall(
            context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser,
            vm, uiScope, snackbar, action.number, action.displayName, action.recordRecent, action.preferredNetwork, account, reverse,
        )
    }
    // confirmButton is empty, so the per-account rows are the only actions besides dismissing.
    AlertDialog(
        onDismissRequest = {
            showSimChooser.value = false
            pendingSimCall.value = null
        },
        confirmButton = {},
        title = { Text("Call ${action.displayName} with") },
        text = {
            Column {
                // With no accounts the dialog shows just its title, and dismissing is the only way
                // out.
                simAccounts.value.forEach { account ->
                    TextButton({ place(account, false) }) { Text(account.label) }
                    // canPlaceReverseCall is asked per account on each recomposition, so the
                    // reverse rows follow its current answer.
                    if (SimCallManager.canPlaceReverseCall(context, action.number, account)) {
                        TextButton({ place(account, true) }) { Text("Reverse call | ${account.label}") }
                    }
                }
            }
        },
    )
}
