package app.quarodex.core.telecom

/** How the router chooses among viable routes. */
enum class RoutingPreference { SMART, CHEAPEST, BEST_QUALITY, ALWAYS_ASK }
