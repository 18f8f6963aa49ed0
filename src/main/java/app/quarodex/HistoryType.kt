/*
 * Lists the four kinds a history entry can have.
 */
package app.quarodex

enum class HistoryType { CALL, MISSED, VOICE, SIGNAL }
