/*
 * Marks the given contact as the one a reminder is being set for.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppReminderContactHandler(
    private val reminderContact: MutableState<ContactEntry?>,
) : (ContactEntry) -> Unit {
    override fun invoke(it: ContactEntry) {
        reminderContact.value = it
    }
}
