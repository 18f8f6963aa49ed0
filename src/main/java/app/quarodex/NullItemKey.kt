package app.quarodex

/**
 * A key function that ignores its argument and always returns null.
 */
internal class NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
