/*
 * Passes an entered PIN to unlockSecureState together with the secure store, context, the
 * configured and visible flags, the UI coroutine scope and the snackbar, so the lock screen only
 * needs a function of the PIN.
 */
package app.quarodex

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class FonaAppSecureUnlockHandler(
    private val secureStore: SecureStateStore,
    private val context: Context,
    private val secureConfigured: MutableState<Boolean>,
    private val showSecureState: MutableState<Boolean>,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (String) -> Unit {
    override fun invoke(pin: String) = unlockSecureState(
        secureStore = secureStore,
        context = context,
        secureConfigured = secureConfigured,
        showSecureState = showSecureState,
        uiScope = uiScope,
        snackbar = snackbar,
        pin = pin,
    )
}
