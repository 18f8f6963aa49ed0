package app.quarodex

import android.Manifest
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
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
 * Places a carrier call through three gates: the default-dialer role, the phone permissions and
 * the SIM choice. A gate that has to ask the user stores the call as a [PendingCarrierAction] and
 * returns; the launcher result or the SIM chooser calls this function again with the same values.
 * A call to a number still pending in [pendingDialerCall] or [pendingSimCall] is being resumed, so
 * the role is not asked for again. The trailing parameters are the fields of
 * [PendingCarrierAction], with [contactCallBack] as its recordRecent.
 */
fun startCarrierCall(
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
    number: String,
    displayName: String,
    contactCallBack: Boolean = true,
    preferredNetwork: UssdNetwork? = null,
    specificAccount: SimCallAccount? = null,
    forceReverse: Boolean = false,
) {
    val action = PendingCarrierAction(number, displayName, contactCallBack, preferredNetwork, specificAccount, forceReverse)
    val roleManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) context.getSystemService(RoleManager::class.java) else null
    val resumed = pendingDialerCall.value?.number == number || pendingSimCall.value?.number == number
    pendingDialerCall.value = null
    if (!resumed && roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_DIALER) && !roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
        pendingDialerCall.value = action
        dialerRoleLauncher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER))
        return
    }
    val missing = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isNotEmpty()) {
        pendingSimCall.value = action
        phonePermissions.launch(missing.toTypedArray())
        return
    }
    val accounts = if (specificAccount == null) SimCallManager.availableAccounts(context) else emptyList()
    val account = specificAccount
        ?: preferredNetwork?.let { network -> accounts.firstOrNull { UssdDirectory.networkFromCarrierLabel(it.label) == network } }
        ?: accounts.singleOrNull()
    if (account == null && accounts.size > 1) {
        simAccounts.value = accounts
        pendingSimCall.value = action
        showSimChooser.value = true
        return
    }
    pendingSimCall.value = null
    if (forceReverse && account != null) {
        val placed = runCatching { SimCallManager.placeReverseCall(context, number, account) }
        when {
            placed.isFailure -> uiScope.launch { showReverseCallErrorSnackbar(snackbar) }
            placed.getOrThrow() -> if (contactCallBack) vm.addSimCallRecord(number, displayName)
            else -> uiScope.launch { showReverseCallRequirementsSnackbar(snackbar) }
        }
        return
    }
    runCatching { SimCallManager.placeCall(context, number, account?.handle) }
        .onSuccess { if (contactCallBack) vm.addSimCallRecord(number, displayName) }
        .onFailure { uiScope.launch { showSimServiceErrorSnackbar(snackbar) } }
}
