package app.quarodex

// Resolves the lazy-list content type for the item at the given index.
internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * An out-of-range index throws; a null result is a shared content type.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
