package app.quarodex

/**
 * Private, so only code in this file can use these phases.
 */
private enum class VoicePhase {
    READY,
    LISTENING,
    THINKING,
    EXECUTING
}
