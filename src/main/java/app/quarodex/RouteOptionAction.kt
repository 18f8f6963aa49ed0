/*
 * Acts on the route a user picks for calling the secure screen's selected contact. Only the route
 * kind is read. An internet route stores the contact in pendingInternetContact, a SIM route starts
 * a carrier call through startCarrierCall, and any other kind does nothing.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.CallRoute
import app.quarodex.core.telecom.RouteOption
import app.quarodex.core.telecom.SimCallAccount
import kotlinx.coroutines.CoroutineScope

class RouteOptionAction(
    private val secureSelectedContact: ContactEntry,
    private val pendingInternetContact: MutableState<ContactEntry?>,
    private val context: Context,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (RouteOption) -> Unit {
    override fun invoke(route: RouteOption) {
        when (route.route) {
            // Only records the contact; no call starts here.
            CallRoute.INTERNET -> pendingInternetContact.value = secureSelectedContact
            // The number comes from the captured contact, not from the route, and the display name
            // is the fixed text shown here. The dialer launcher, permission launcher and
            // pending-call states are passed through for startCarrierCall to use.
            CallRoute.SIM -> startCarrierCall(
                context = context,
                dialerRoleLauncher = dialerRoleLauncher,
                phonePermissions = phonePermissions,
                pendingDialerCall = pendingDialerCall,
                pendingSimCall = pendingSimCall,
                simAccounts = simAccounts,
                showSimChooser = showSimChooser,
                vm = vm,
                uiScope = uiScope,
                snackbar = snackbar,
                number = secureSelectedContact.phone,
                displayName = "Unknown contact",
            )
            else -> Unit
        }
    }
}
