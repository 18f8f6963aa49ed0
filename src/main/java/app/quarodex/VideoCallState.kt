/*
 * Enumerates a video call's states, from off through requesting or incoming to active.
 */
package app.quarodex

enum class VideoCallState {
    OFF,
    REQUESTING,
    INCOMING_REQUEST,
    ACTIVE
}
