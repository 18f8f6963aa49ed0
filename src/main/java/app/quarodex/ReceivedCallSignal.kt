/*
 * Timestamps default to separate clock reads; expiresAt adds CALL_SIGNAL_TTL_MS, ignoring
 * createdAt.
 */
package app.quarodex

data class ReceivedCallSignal(
    val from: String,
    val displayName: String,
    val text: String,
    val messageId: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val expiresAt: Long = System.currentTimeMillis() + CALL_SIGNAL_TTL_MS,
)
