/*
 * Click handler that passes the bound contact to onAddExisting, then sets showAdd to false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class AddExistingContactAction(
    private val onAddExisting: (ContactEntry) -> Unit,
    private val contact: ContactEntry,
    private val showAdd: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onAddExisting(contact)
        showAdd.value = false
    }
}
