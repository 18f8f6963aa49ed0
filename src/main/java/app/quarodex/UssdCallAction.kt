/*
 * Turns a USSD service and a code into a carrier call through startCarrierCall, so the USSD hub
 * can dial with one callback instead of holding the launchers, permission requester, SIM state and
 * snackbar itself. It differs from CashCallAction only in its label prefix.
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

internal class UssdCallAction(
    private val context: Context,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState
) : (UssdService, String) -> Unit {
    override fun invoke(service: UssdService, code: String) {
        // Call-back is off here; for example a service on network ANY passes a null preferred
        // network, while any specific network is forwarded as is.
        startCarrierCall(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar, code, "USSD | ${service.name}", contactCallBack = false, preferredNetwork = service.network.takeIf { it != UssdNetwork.ANY })
    }
}
