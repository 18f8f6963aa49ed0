/*
 * Maps a list index to the key computed for that route.
 */
package app.quarodex

import app.quarodex.core.telecom.RouteOption

internal class ContactProfileItemKey(
    private val key: (RouteOption) -> Any,
    private val items: List<RouteOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
