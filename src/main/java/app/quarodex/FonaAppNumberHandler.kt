/*
 * Handles a number entered or tapped for calling, first looking it up among saved contacts.
 * Numbers starting with '*' go to startCarrierCall along with the shared dialer-role, permission,
 * SIM-choice and snackbar state, labelled with the saved name or else the raw number. Any other
 * number is handed to the route chooser by setting routeChooserContact.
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

internal class FonaAppNumberHandler(
    private val vm: MainViewModel,
    private val routeChooserContact: MutableState<ContactEntry?>,
    private val context: Context,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (String) -> Unit {
    override fun invoke(number: String) {
        // saved is null when no contact matches. Then the chooser gets a temporary ContactEntry
        // whose id is "dial:" plus only the digits, so "+1 555-0100" gives "dial:15550100", with
        // the raw number filling the name and number fields.
        val saved = vm.findByNumber(number)
        // Star codes go straight to the carrier; plain numbers open the route chooser.
        if (number.startsWith("*")) startCarrierCall(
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
            number = number,
            displayName = saved?.name ?: number,
        ) else routeChooserContact.value =
            saved ?: ContactEntry("dial:${number.filter(Char::isDigit)}", number, number, listOf(number), number, false, false)
    }
}
