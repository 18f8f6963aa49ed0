/*
 * Turns a per-link key function into an index-based one over the list.
 */
package app.quarodex

internal class LiveCardItemKey(private val key: (LiveCardLink) -> Any, private val items: List<LiveCardLink>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
