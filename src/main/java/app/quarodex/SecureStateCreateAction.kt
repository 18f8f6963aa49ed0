/*
 * Create-button handler: only when both name and phone hold non-blank text does it pass them to
 * onCreateSecureOnly and then set showCreate to false; otherwise it does nothing.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SecureStateCreateAction(
    private val onCreateSecureOnly: (name: String, phone: String) -> Unit,
    private val name: MutableState<String>,
    private val phone: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        if (name.value.isNotBlank() && phone.value.isNotBlank()) {
            onCreateSecureOnly(name.value, phone.value)
            showCreate.value = false
        }
    }
}
