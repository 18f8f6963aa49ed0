package app.quarodex

/**
 * Turns a per-item key function into an index lookup; index must be within items.
 */
private class ContactProfileItemKey(
    private val key: (ContactProfileItem) -> Any,
    private val items: List<ContactProfileItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
