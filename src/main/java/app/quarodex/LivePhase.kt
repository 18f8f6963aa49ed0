/*
 * Six phase constants; declaration order fixes each constant's ordinal.
 */
package app.quarodex

enum class LivePhase { REACHING, RINGING, OUTGOING, INCOMING, CONNECTING, CONNECTED }
