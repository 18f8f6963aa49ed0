package app.quarodex.core.realtime

data class CallSignalSignal(
  val from: String,
  val displayName: String,
  val text: String,
  val messageId: String = "",
  val createdAt: Long = System.currentTimeMillis(),
  val expiresAt: Long = System.currentTimeMillis() + 86_400_000L
)
