/*
 * Turns a per-link content-type function into an index-based one over the given list.
 */
package app.quarodex

internal class LiveCardItemContentType(private val contentType: (LiveCardLink) -> Any?, private val items: List<LiveCardLink>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
