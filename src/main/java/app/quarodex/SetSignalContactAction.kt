/*
 * Stores the id of the contact given at construction in the shared signal contact id state,
 * replacing any earlier id.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SetSignalContactAction(
    private val selectedContact: ContactEntry,
    private val signalContactId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        signalContactId.value = selectedContact.id
    }
}
