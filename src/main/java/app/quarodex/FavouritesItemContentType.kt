/*
 * Adapts a per-contact content-type function into a lookup by index over the given list.
 */
package app.quarodex

internal class FavouritesItemContentType(
    private val contentType: (ContactEntry) -> Any?,
    private val items: List<ContactEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
