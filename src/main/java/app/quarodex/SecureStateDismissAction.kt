/*
 * Dismiss handler that only sets showCreate to false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SecureStateDismissAction(
    private val showCreate: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() { showCreate.value = false }
}
