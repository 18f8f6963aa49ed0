/*
 * Adapts a per-route content-type function to the index-based form.
 */
package app.quarodex

import app.quarodex.core.telecom.RouteOption

internal class ContactProfileItemContentType(
    private val contentType: (RouteOption) -> Any?,
    private val items: List<RouteOption>,
) : (Int) -> Any? {
    /**
     * An index outside `items` throws.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
