/*
 * Clears advancedAuthError, then sets showAdvanced to true, so repeated calls leave the same
 * state.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ServerSettingsAdvancedToggle(
    private val advancedAuthError: MutableState<Boolean>,
    private val showAdvanced: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        advancedAuthError.value = false
        showAdvanced.value = true
    }
}
