package app.quarodex

/**
 * The assistant panel's phases; FourNaVoiceSession derives one from its listening flag and status.
 */
internal enum class VoicePhase {
    READY,
    LISTENING,
    THINKING,
    EXECUTING
}
