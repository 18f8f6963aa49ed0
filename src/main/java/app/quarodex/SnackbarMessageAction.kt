/*
 * Turns a message into a fire-and-forget snackbar by launching showSnackbar in uiScope, so invoke
 * returns without waiting.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SnackbarMessageAction(
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (String) -> Unit {
    override fun invoke(message: String) {
        uiScope.launch { snackbar.showSnackbar(message) }
    }
}
