/*
 * Holds a number and display name with optional settings; defaults record a recent and force
 * nothing.
 */
package app.quarodex

import app.quarodex.core.telecom.SimCallAccount

data class PendingCarrierAction(
    val number: String,
    val displayName: String,
    val recordRecent: Boolean = true,
    val preferredNetwork: UssdNetwork? = null,
    val specificAccount: SimCallAccount? = null,
    val forceReverse: Boolean = false,
)
