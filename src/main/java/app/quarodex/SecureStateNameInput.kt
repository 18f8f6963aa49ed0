/*
 * Name field change handler that stores the typed value, cut to its first 80 characters.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SecureStateNameInput(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override operator fun invoke(value: String) { name.value = value.take(80) }
}
