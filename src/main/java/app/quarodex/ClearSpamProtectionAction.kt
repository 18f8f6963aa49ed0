/*
 * Hides spam protection by setting its shared visibility flag to false each time this callback
 * runs.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ClearSpamProtectionAction(
    private val showSpamProtection: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSpamProtection.value = false
    }
}
