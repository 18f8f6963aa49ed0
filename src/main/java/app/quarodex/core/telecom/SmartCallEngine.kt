/*
 * Builds the list of ways to place a call and orders it by the user's routing preference. evaluate
 * always adds a free internet option and adds a SIM option only when simAvailable is true. It then
 * filters to available options and passes them to rank, which sorts by combined score, by cost or
 * by quality, or keeps insertion order for ALWAYS_ASK.
 */
package app.quarodex.core.telecom

object SmartCallEngine {
    fun evaluate(
        isPeerOn4na: Boolean,
        peerReachableOnline: Boolean,
        simAvailable: Boolean,
        pref: RoutingPreference,
        internetQuality: Int = 90
    ): List<RouteOption> {
        val options = mutableListOf<RouteOption>()

        options.add(
            RouteOption(
                route = CallRoute.INTERNET,
                label = "4NA Internet Call",
                detail = when {
                    // isPeerOn4na only changes this detail text and plays no part in ranking.
                    peerReachableOnline -> "Internet | Online now | No charge"
                    isPeerOn4na -> "Internet | Background delivery | No charge"
                    else -> "Internet | Try 4NA first | No charge"
                },
                costPerMinUsd = 0.0,
                qualityLabel = if (peerReachableOnline) qualityLabel(internetQuality) else "Background",
                qualityScore = if (peerReachableOnline) internetQuality else 80,
                available = true
            )
        )

        if (simAvailable) {
            options.add(
                RouteOption(
                    route = CallRoute.SIM,
                    label = "Mobile call",
                    detail = "Uses your SIM / existing voice bundle",
                    costPerMinUsd = null,
                    qualityLabel = "Carrier",
                    qualityScore = 86,
                    available = true
                )
            )
        }

        return rank(options.filter { it.available }, pref)
    }

    private fun rank(options: List<RouteOption>, pref: RoutingPreference): List<RouteOption> = when (pref) {
        // Example: online internet at quality 50 scores 75 and falls below SIM's 86, while offline
        // internet scores 80 + 25 = 105 and comes first.
        RoutingPreference.SMART -> options.sortedWith(
            compareByDescending<RouteOption> { it.smartScore() }.thenBy { it.costPerMinUsd ?: Double.MAX_VALUE }
        )
        RoutingPreference.CHEAPEST -> options.sortedWith(
            compareBy<RouteOption> { it.costPerMinUsd ?: Double.MAX_VALUE }.thenByDescending { it.qualityScore }
        )
        // Offline internet (80) ranks below SIM (86) here.
        RoutingPreference.BEST_QUALITY -> options.sortedByDescending { it.qualityScore }
        RoutingPreference.ALWAYS_ASK -> options
    }

    // Internet routes get a bonus on top of their quality score.
    private fun RouteOption.smartScore(): Int {
        val freeBonus = if (route == CallRoute.INTERNET) 25 else 0
        return qualityScore + freeBonus
    }

    /**
     * Example: a score of 70 falls through to Fair.
     */
    private fun qualityLabel(score: Int): String = when {
        score >= 90 -> "Excellent"
        score >= 80 -> "Good"
        score >= 65 -> "Fair"
        else -> "Weak"
    }
}
