package app.quarodex

// Resolves the lazy-list key for the item at the given index.
internal class NullableItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Throws on an index past items; key and list must stay paired.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key.invoke(item)
    }
}
