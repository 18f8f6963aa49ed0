/*
 * Shows each message passed in as a snackbar, launched in the UI scope because showing a snackbar
 * suspends.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SnackbarMessageHandler(
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (String) -> Unit {
    override fun invoke(message: String) {
        uiScope.launch { snackbar.showSnackbar(message) }
    }
}
