/*
 * Permission-result callback. It reads both pending assistant actions and clears them, then either
 * reports that permission is missing or runs the actions it found, in a fixed order.
 */
package app.quarodex

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Result of the assistant's phone-permission requests: runs the balance check or provider code
 * that was waiting for them, or says why it can't.
 */
internal class IntelligenceUssdPermissionHandler(
    private val context: Context,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
    private val pendingIntelligenceUssd: MutableState<FourNaIntent.CheckBalance?>,
    private val pendingIntelligenceServiceUssd: MutableState<PendingIntelligenceUssdAction?>,
    private val intelligenceStatus: MutableState<String?>,
    private val reply: (String) -> Unit,
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) {
        val balance = pendingIntelligenceUssd.value
        val service = pendingIntelligenceServiceUssd.value
        // Both pending actions are cleared before the grant check. A denied request therefore
        // drops them, and they must be asked for again.
        pendingIntelligenceUssd.value = null
        pendingIntelligenceServiceUssd.value = null
        // A single refusal anywhere in the map blocks both actions. An empty map has no refusal
        // and goes on to run them.
        if (granted.values.any { !it }) {
            intelligenceStatus.value = "Phone permission is required for USSD commands."
            return
        }
        // When both are pending, both run: first the balance check (providerPage false), then the
        // service code (providerPage true). The balance check runs only if
        // intelligenceBalanceAction returns an action.
        if (balance != null) {
            val action = intelligenceBalanceAction(context, balance)
            if (action == null) intelligenceStatus.value = "Tell 4NA which network or SIM to use."
            else runIntelligenceUssd(context, uiScope, snackbar, action, providerPage = false, reply = reply)
        }
        if (service != null) runIntelligenceUssd(context, uiScope, snackbar, service, providerPage = true, reply = reply)
    }
}
