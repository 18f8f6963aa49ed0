/*
 * Incoming call notice; priority is free text and defaults to NORMAL.
 */
package app.quarodex.core.realtime

data class IncomingSignal(
  val callId: String,
  val from: String,
  val displayName: String,
  val priority: String = "NORMAL",
  val signalText: String? = null
)
