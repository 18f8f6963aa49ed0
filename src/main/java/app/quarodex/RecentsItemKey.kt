package app.quarodex

// Resolve one item's key / content type by its index in the `items` list.
internal class RecentsItemKey(
    private val key: (RecentCall) -> Any,
    private val items: List<RecentCall>
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
