/*
 * Turns the secure-unavailable snackbar into a plain callback that code which cannot suspend can
 * call.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSecureUnavailableAction(
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState
) : () -> Unit {

    override fun invoke() {
        // Launching in the given scope lets invoke return at once, while showSnackbar suspends
        // until the message is dismissed.
        uiScope.launch {
            showSecureUnavailableSnackbar(snackbar)
        }
    }
}
