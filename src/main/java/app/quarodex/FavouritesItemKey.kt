/*
 * Turns a per-contact key function into a key lookup by index.
 */
package app.quarodex

internal class FavouritesItemKey(
    private val key: (ContactEntry) -> Any,
    private val items: List<ContactEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
