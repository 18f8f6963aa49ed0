package app.quarodex

import app.quarodex.core.telecom.RouteOption

// Click handler that calls the given route.
internal class ContactProfileRouteClick(
    private val onCallRoute: (RouteOption) -> Unit,
    private val route: RouteOption,
) : () -> Unit {
    /**
     * Bound to one route when created; each click passes that route on.
     */
    override fun invoke() {
        onCallRoute(route)
    }
}
