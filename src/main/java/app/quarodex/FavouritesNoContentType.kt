package app.quarodex

// Favourites list items have no content type.
internal object FavouritesNoContentType : (Any?) -> Nothing? {
    /**
     * Every row returns null, so all favourites share one content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
