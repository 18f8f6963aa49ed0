package app.quarodex

/**
 * Keys rows by contact id, and Compose requires keys unique within one list.
 */
internal data object ContactIdKey : (ContactEntry) -> Any? {
    override fun invoke(it: ContactEntry): Any? = it.id
}
