/*
 * Immutable set of three spam switches; only block4naActivity defaults to true.
 */
package app.quarodex

data class SpamSettings(
    val blockUnknownNumbers: Boolean = false,
    val silenceFailedVerification: Boolean = false,
    val block4naActivity: Boolean = true,
)
