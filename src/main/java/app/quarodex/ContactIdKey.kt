package app.quarodex

// Uses the contact id as the list item key.
internal object ContactIdKey : (ContactEntry) -> Any {
    /**
     * Keys must be unique, so two contacts sharing an id would clash.
     */
    override fun invoke(contact: ContactEntry): Any = contact.id
}
