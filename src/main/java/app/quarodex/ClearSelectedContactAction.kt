/*
 * Clears the shared selected-contact id by setting it to null each time this callback runs.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ClearSelectedContactAction(
    private val selectedContactId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedContactId.value = null
    }
}
