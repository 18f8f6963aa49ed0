package app.quarodex

/** État UI d'un appel en cours. */
data class LiveCall(
    val callId: String,
    val peerId: String,
    val peerName: String,
    val phase: LivePhase,
    val outgoing: Boolean,
    /** Nom 4na du pair, null si inconnu. */
    val peer4naName: String? = null,
    val priority: CallPriority = CallPriority.NORMAL,
    val signalText: String? = null,
    val subjectText: String? = null,
    /** Horodatage de la connexion. */
    val connectedAt: Long? = null,
)
