/*
 * Content-type lambda that returns null for every item, whatever its value.
 */
package app.quarodex

internal object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(contact: Any?): Nothing? = null
}
