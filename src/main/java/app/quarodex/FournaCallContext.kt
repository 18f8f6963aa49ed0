/*
 * Optional subject and signal strings for a call; both default to null.
 */
package app.quarodex

data class FournaCallContext(
    val subject: String? = null,
    val signal: String? = null,
)
