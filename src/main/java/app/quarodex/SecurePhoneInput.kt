/*
 * Phone field change handler that stores the typed value, cut to its first 32 characters.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SecurePhoneInput(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override operator fun invoke(value: String) { phone.value = value.take(32) }
}
