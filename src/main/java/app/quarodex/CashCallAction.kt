/*
 * Turns a USSD service and a code into a carrier call through startCarrierCall, so a cash screen
 * can dial with one callback instead of holding the launchers, permission requester, SIM state and
 * snackbar itself. Every collaborator is captured at construction and passed unchanged on each
 * invocation.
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

internal class CashCallAction(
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
        // The label is Cash plus the service name, and call-back is off; a service on network ANY
        // gives a null preferred network, while any other network is forwarded as is.
        startCarrierCall(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar, code, "Cash | ${service.name}", contactCallBack = false, preferredNetwork = service.network.takeIf { it != UssdNetwork.ANY })
    }
}
