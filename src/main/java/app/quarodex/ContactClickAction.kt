/*
 * Binds a contact to its click callback as a zero-argument function.
 */
package app.quarodex

internal class ContactClickAction(
    private val onContact: (ContactEntry) -> Unit,
    private val contact: ContactEntry,
) : () -> Unit {
    override fun invoke() {
        onContact(contact)
    }
}
