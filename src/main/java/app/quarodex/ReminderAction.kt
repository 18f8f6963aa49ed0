/*
 * Binds a contact to its reminder callback as a zero-argument function.
 */
package app.quarodex

internal class ReminderAction(
    private val onReminder: (ContactEntry) -> Unit,
    private val contact: ContactEntry,
) : () -> Unit {
    override fun invoke() {
        onReminder(contact)
    }
}
