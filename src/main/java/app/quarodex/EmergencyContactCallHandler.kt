/*
 * Turns startCarrierCall into a callback that takes an emergency contact and a number, so a
 * directory entry can place a carrier call. The launchers, pending-call states, SIM state, view
 * model, scope and snackbar are captured at construction and passed through unchanged on every
 * call. Only the number and the contact's name change between calls.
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

internal class EmergencyContactCallHandler(
    private val context: Context,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (EmergencyContact, String) -> Unit {
    override fun invoke(contact: EmergencyContact, number: String) {
        // The number comes from the caller, not from the contact, so the caller picks which of the
        // contact's numbers to dial. The last argument is always true for calls made through this
        // handler.
        startCarrierCall(
            context, dialerRoleLauncher, phonePermissions,
            pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm,
            uiScope, snackbar, number, contact.name, true,
        )
    }
}
