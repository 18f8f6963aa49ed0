/*
 * Snapshot of one call's peer, route and state; startedAtMillis defaults to construction time.
 */
package app.quarodex.core.telecom

data class ActiveCall(
    val sessionId: String,
    val peerName: String,
    val peerNumber: String,
    val route: CallRoute,
    val state: CallState,
    val startedAtMillis: Long = System.currentTimeMillis(),
    val answeredAtMillis: Long? = null,
    val ratePerMinUsd: Double? = null,
)
