package app.quarodex

/**
 * Reads the item at an index, then applies contentType to it.
 */
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * items[index] throws when index is outside 0 until items.size.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
