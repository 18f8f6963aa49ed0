/*
 * Holds process-wide state for one ongoing call: an active flag, whether it is an internet or
 * carrier call, and a display name. markActive and clear write this state, and restoreIntent reads
 * it to reopen a call screen.
 */
package app.quarodex

import android.content.Context
import android.content.Intent

/**
 * Process-scoped call state used to recover 4NA-owned call UIs.
 */
object FourNaActiveCallSession {
    @Volatile
    var active: Boolean = false
        private set

    @Volatile
    var internetCall: Boolean = false
        private set

    @Volatile
    var displayName: String = ""
        private set

    fun markActive(isInternet: Boolean, name: String = "") {
        active = true
        internetCall = isInternet
        displayName = name
    }

    fun clear() {
        active = false
        internetCall = false
        displayName = ""
    }

    fun restoreIntent(context: Context): Intent {
        // For internet calls, FourNaCallUiRecovery's intent is used when it is not null;
        // otherwise, or for carrier calls, a fallback intent is built.
        if (internetCall) {
            FourNaCallUiRecovery.restoreIntent(context)?.let { return it }
        }
        val target = if (internetCall) MainActivity::class.java else CarrierInCallActivity::class.java
        return Intent(context, target).apply {
            action = FourNaCallUiRecovery.RESTORE
            // NEW_TASK lets this start from a non-activity context, and CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            putExtra("restore_active_call", true)
        }
    }
}
