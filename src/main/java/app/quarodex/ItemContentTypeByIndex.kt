package app.quarodex

// Resolves the lazy list content type for a position from the item stored there.
class ItemContentTypeByIndex<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Reads the list captured at construction, with the same bounds as the key lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
