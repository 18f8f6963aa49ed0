/*
 * Turns a per-item key function into an index-based one over the given list.
 */
package app.quarodex

class ContactHistoryKey(private val key: (ContactHistoryItem) -> Any, private val items: List<ContactHistoryItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
