package app.quarodex

// Resolves the lazy-list key for the item at the given index.
internal class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * An index outside items throws; it must come from this same list.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key.invoke(item)
    }
}
