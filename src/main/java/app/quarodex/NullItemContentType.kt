package app.quarodex

/**
 * A content-type function that ignores its argument and always returns null.
 */
internal class NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
