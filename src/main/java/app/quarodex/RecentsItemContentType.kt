package app.quarodex

/**
 * Maps a list index to the content type of the item at that index.
 */
internal class RecentsItemContentType(
    private val contentType: (ResolvedCallGroup) -> Any?,
    private val items: List<ResolvedCallGroup>
) : (Int) -> Any? {
    /**
     * The index must lie within items; a null result is passed through.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
