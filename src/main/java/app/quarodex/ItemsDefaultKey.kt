/*
 * A function that gives null as the key of every item.
 */
package app.quarodex

private object ItemsDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
