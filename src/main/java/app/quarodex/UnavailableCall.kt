/*
 * Immutable peer details plus a reason; only peer4naName is optional, defaulting to null.
 */
package app.quarodex

data class UnavailableCall(
    val peerId: String,
    val peerName: String,
    val peer4naName: String? = null,
    val reason: String,
)
