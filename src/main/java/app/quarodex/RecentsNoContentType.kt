package app.quarodex

// Default content type: none for every item.
internal object RecentsNoContentType : (Any?) -> Any? {
    /**
     * The argument is ignored, so every item shares one null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
