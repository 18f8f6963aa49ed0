/*
 * A key function that returns null for every item, whatever its value.
 */
package app.quarodex

object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
