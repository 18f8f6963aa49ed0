/*
 * Ignores its argument and returns null, whatever value is passed in.
 */
package app.quarodex

private object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
