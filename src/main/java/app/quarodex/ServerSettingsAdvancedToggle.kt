package app.quarodex

import androidx.compose.runtime.MutableState

private class ServerSettingsAdvancedToggle(
    private val advancedAuthError: MutableState<Boolean>,
    private val showAdvanced: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Always opens, never closes; a stale auth error is cleared first.
     */
    override operator fun invoke() {
        writeAdvancedAuthError(advancedAuthError, false)
        writeShowAdvanced(showAdvanced, true)
    }
}
