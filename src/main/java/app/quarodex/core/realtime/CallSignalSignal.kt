/*
 * Call signal message whose default expiry is construction time plus CALL_SIGNAL_TTL_MS, computed
 * apart from createdAt.
 */
package app.quarodex.core.realtime

import app.quarodex.CALL_SIGNAL_TTL_MS

data class CallSignalSignal(
  val from: String,
  val displayName: String,
  val text: String,
  val messageId: String = "",
  val createdAt: Long = System.currentTimeMillis(),
  val expiresAt: Long = System.currentTimeMillis() + CALL_SIGNAL_TTL_MS
)
