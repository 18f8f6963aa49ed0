/*
 * Describes one candidate call route with its cost, quality and availability.
 */
package app.quarodex.core.telecom

data class RouteOption(
    val route: CallRoute,
    val label: String,
    val detail: String,
    val costPerMinUsd: Double?,
    val qualityLabel: String,
    val qualityScore: Int,
    val available: Boolean,
)
