/*
 * Saves the PIN, then marks secure mode as configured and hides the setup screen, all through one
 * plain callback.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class ConfirmPinAction(
    private val secureStore: SecureStateStore,
    private val pin: String,
    private val secureConfiguredState: MutableState<Boolean>,
    private val showSecureSetupState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // If setPin throws, neither state flag changes, because both updates come after it.
        secureStore.setPin(pin)

        secureConfiguredState.value = true
        showSecureSetupState.value = false
    }
}
