package app.quarodex.core.telecom

import android.telecom.PhoneAccountHandle

/**
 * A phone account that can place outgoing carrier calls through Android Telecom.
 */
data class SimCallAccount(
    val handle: PhoneAccountHandle,
    val label: String,
    val slotIndex: Int? = null,
    val supportsReverseCalling: Boolean = false,
)
