package app.quarodex

/**
 * One chat message, flagged as from the user or not.
 */
data class FourNaDialogueTurn(val fromUser: Boolean, val text: String)
