/*
 * Shows vm.routesFor(contact) as a list of RouteCards and highlights the first one. A tap clears
 * routeChooserContact, which is the same thing the sheet's dismissal does, and then dispatches on
 * the route kind. The many launchers and MutableState holders are not read here. They are passed
 * through untouched to startCarrierCall for SIM routes.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quarodex.core.telecom.CallRoute
import app.quarodex.core.telecom.SimCallAccount
import kotlinx.coroutines.CoroutineScope

/**
 * Lists the routes to [contact], best first. The internet route hands the contact on to the
 * pre-call sheet (pendingInternetContact); the SIM route places a carrier call to the contact's
 * phone under its name. Either choice closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RouteChooserSheet(
    contact: ContactEntry,
    vm: MainViewModel,
    context: Context,
    dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingDialerCall: MutableState<PendingCarrierAction?>,
    pendingSimCall: MutableState<PendingCarrierAction?>,
    simAccounts: MutableState<List<SimCallAccount>>,
    showSimChooser: MutableState<Boolean>,
    uiScope: CoroutineScope,
    snackbar: SnackbarHostState,
    pendingInternetContact: MutableState<ContactEntry?>,
    routeChooserContact: MutableState<ContactEntry?>,
) {
    ModalBottomSheet(onDismissRequest = { routeChooserContact.value = null }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Text("Call ${contact.name}", Modifier.padding(horizontal = 20.dp, vertical = 8.dp), fontWeight = FontWeight.Bold)
        // routesFor runs on each recomposition. Its order alone decides which card gets the
        // highlight, since index 0 is highlighted. An empty list leaves only the title.
        vm.routesFor(contact).forEachIndexed { index, route ->
            RouteCard(route, index == 0) {
                // routeChooserContact is cleared before dispatching, so the chooser closes
                // whichever route was picked.
                routeChooserContact.value = null
                when (route.route) {
                    // The internet route does not place a call here; it only records the contact
                    // in pendingInternetContact.
                    CallRoute.INTERNET -> pendingInternetContact.value = contact
                    // The contact's phone and name are passed together with every launcher and
                    // state holder, so startCarrierCall has everything it needs without reaching
                    // back into this sheet.
                    CallRoute.SIM -> startCarrierCall(
                        context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts,
                        showSimChooser, vm, uiScope, snackbar, contact.phone, contact.name,
                    )
                }
            }
        }
    }
}
