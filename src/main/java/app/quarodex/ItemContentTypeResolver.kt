package app.quarodex

// Resolves the lazy-list content type for the item at the given index.
internal class ItemContentTypeResolver(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Throws on an index past items; null types are grouped together for reuse.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
