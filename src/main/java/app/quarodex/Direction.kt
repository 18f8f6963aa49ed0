/*
 * Two-value enum that tells incoming from outgoing.
 */
package app.quarodex

enum class Direction { INCOMING, OUTGOING }
