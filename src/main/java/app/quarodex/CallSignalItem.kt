/*
 * A contact-linked text signal that stops being active once its expiry timestamp passes.
 */
package app.quarodex

import java.util.UUID

data class CallSignalItem(
    val id: String = UUID.randomUUID().toString(),
    val contactId: String,
    val text: String,
    val direction: Direction,
    val createdLabel: String = "Just now",
    val createdAt: Long = System.currentTimeMillis(),
    val expiresAt: Long = System.currentTimeMillis() + CALL_SIGNAL_TTL_MS
) {
    /**
     * Strict comparison: at exactly expiresAt the item is already inactive.
     */
    fun active(now: Long = System.currentTimeMillis()): Boolean = expiresAt > now
}
