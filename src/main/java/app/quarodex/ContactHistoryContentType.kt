/*
 * Turns a per-item content-type function into an index-based one over the given list.
 */
package app.quarodex

class ContactHistoryContentType(private val contentType: (ContactHistoryItem) -> Any?, private val items: List<ContactHistoryItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
