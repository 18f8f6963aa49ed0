/*
 * Carries call id, sender and name; priority defaults NORMAL, signal empty.
 */
package app.quarodex

data class PushIncomingCall(
    val callId: String,
    val from: String,
    val displayName: String,
    val priority: String = "NORMAL",
    val signal: String = "",
    val receivedAt: Long = System.currentTimeMillis(),
)
