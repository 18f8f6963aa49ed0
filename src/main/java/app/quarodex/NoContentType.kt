/*
 * Content-type function that returns null for any item, so all items share one type.
 */
package app.quarodex

data object NoContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
