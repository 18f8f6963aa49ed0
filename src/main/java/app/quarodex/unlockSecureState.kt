package app.quarodex

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a 6-digit keypad entry. With no PIN stored yet, the entry becomes the PIN; otherwise an
 * entry that is not the PIN does nothing. Then the device confirms the user, and on success the
 * session unlocks and Secure state opens. Without an activity or device authentication, the
 * "not available" snackbar shows.
 */
fun unlockSecureState(
    secureStore: SecureStateStore,
    context: Context,
    secureConfigured: MutableState<Boolean>,
    showSecureState: MutableState<Boolean>,
    uiScope: CoroutineScope,
    snackbar: SnackbarHostState,
    pin: String,
) {
    if (!secureStore.hasPin()) {
        secureStore.setPin(pin)
        secureConfigured.value = true
    } else if (!secureStore.verifyPin(pin)) {
        return
    }
    val unavailable = ShowSecureUnavailableAction(uiScope, snackbar)
    val activity = context as? FragmentActivity ?: return unavailable()
    requestSecureAuthentication(
        activity = activity,
        title = "Secure state",
        subtitle = "Confirm your identity",
        onSuccess = { SecureSession.unlock(); showSecureState.value = true },
        onFailed = {},
        onUnavailable = unavailable,
    )
}
