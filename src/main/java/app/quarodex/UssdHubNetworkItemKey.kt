/*
 * Turns a lazy-list index into a key by applying key to items[index].
 */
package app.quarodex

internal class UssdHubNetworkItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key(items[index])
}
