package app.quarodex

/**
 * Returns null for every item, so no item gets its own content type.
 */
private object ContactProfileNullContentType : (ContactProfileItem) -> Nothing? {
    override fun invoke(p1: ContactProfileItem): Nothing? = null
}
