/*
 * A function that gives null as every item's content type.
 */
package app.quarodex

private object ItemsDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
