/*
 * Records a chosen contact's id as the selected secure contact, replacing any earlier selection.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SecureContactSelected(private val secureSelectedContactId: MutableState<String?>) : (ContactEntry) -> Unit {
    override fun invoke(contact: ContactEntry) { secureSelectedContactId.value = contact.id }
}
