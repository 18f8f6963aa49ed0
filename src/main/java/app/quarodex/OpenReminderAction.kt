/*
 * Opens a reminder for the contact given at construction by storing that contact in the shared
 * reminder state.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class OpenReminderAction(
    private val selectedContact: ContactEntry,
    private val reminderContact: MutableState<ContactEntry?>,
) : () -> Unit {
    override fun invoke() {
        reminderContact.value = selectedContact
    }
}
