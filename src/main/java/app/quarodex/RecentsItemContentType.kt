/*
 * Turns a per-call content-type function into a lookup by index into items.
 */
package app.quarodex

internal class RecentsItemContentType(
    private val contentType: (RecentCall) -> Any?,
    private val items: List<RecentCall>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
