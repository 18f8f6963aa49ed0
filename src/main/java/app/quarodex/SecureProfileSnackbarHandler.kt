/*
 * Shows the given message in a snackbar, launched in the UI scope because showSnackbar suspends
 * until the snackbar is dismissed.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SecureProfileSnackbarHandler(
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (String) -> Unit {
    override fun invoke(message: String) {
        uiScope.launch { snackbar.showSnackbar(message) }
    }
}
