package app.quarodex

/** UI state of a call in progress. */
data class LiveCall(
    val callId: String,
    val peerId: String,
    val peerName: String,
    val phase: LivePhase,
    val outgoing: Boolean,
    /** The peer's 4na name, null if unknown. */
    val peer4naName: String? = null,
    val priority: CallPriority = CallPriority.NORMAL,
    val signalText: String? = null,
    val subjectText: String? = null,
    /** When the call connected. */
    val connectedAt: Long? = null,
)
