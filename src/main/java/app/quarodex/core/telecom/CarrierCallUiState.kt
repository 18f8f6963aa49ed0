package app.quarodex.core.telecom

import android.telecom.Call

/**
 * A snapshot of the carrier call that CarrierCallController publishes for the in-call screen and
 * the call notification.
 */
data class CarrierCallUiState(
    /** The caller's number, blank for a private contact. */
    val number: String,
    /** The contact name, or the number when no contact matches. */
    val displayName: String,
    /** The label of the SIM account the call runs on. */
    val carrierLabel: String,
    /** One of the android.telecom.Call STATE_ values. */
    val callState: Int,
    val muted: Boolean,
    val speaker: Boolean,
    val hold: Boolean,
    /** How many other live calls there are besides this one. */
    val otherCallCount: Int,
    val canSwapCalls: Boolean,
    val canMerge: Boolean,
) {
    /** True while the call is still ringing and can be answered or declined. */
    val isRinging: Boolean get() = callState == Call.STATE_RINGING

    /** True once the call is disconnecting or disconnected. */
    val isEnded: Boolean get() = callState == Call.STATE_DISCONNECTED || callState == Call.STATE_DISCONNECTING
}
