package app.quarodex

/**
 * Turns a per-item content type function into an index lookup; index must be within items.
 */
private class ContactProfileItemContentType(
    private val contentType: (ContactProfileItem) -> Any?,
    private val items: List<ContactProfileItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
