package app.quarodex.core.telecom

/** Unified call life-cycle (carrier state machine). */
enum class CallState {
    IDLE, INITIATING, CONNECTING, RINGING, ANSWERED,
    RECONNECTING, ENDING, ENDED, FAILED, MISSED, REJECTED, BUSY,
}
