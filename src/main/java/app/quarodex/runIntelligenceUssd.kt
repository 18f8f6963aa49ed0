package app.quarodex

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends [action]'s code through UssdRequestExecutor and hands the network's reply to [reply]. A
 * provider page that fails to open also shows the provider-page snackbar.
 */
internal fun runIntelligenceUssd(
    context: Context,
    uiScope: CoroutineScope,
    snackbar: SnackbarHostState,
    action: PendingIntelligenceUssdAction,
    providerPage: Boolean,
    reply: (String) -> Unit,
) {
    UssdRequestExecutor.execute(context, action.code, action.network, action.slotIndex) { result ->
        // The executor may answer on a binder thread; state is changed on the main thread.
        uiScope.launch {
            reply("${action.label}: ${result.response}")
            if (!result.ok && providerPage) showProviderPageError(snackbar)
        }
    }
}
