package app.quarodex

/**
 * Reads the item at an index, then applies key to it.
 */
internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * items[index] throws when index is outside 0 until items.size.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
