/*
 * Content-type function that returns null for every route.
 */
package app.quarodex

import app.quarodex.core.telecom.RouteOption

internal object ContactProfileNullContentType : (RouteOption) -> Nothing? {
    override fun invoke(route: RouteOption): Nothing? = null
}
