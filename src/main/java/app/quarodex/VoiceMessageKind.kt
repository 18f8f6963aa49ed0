/*
 * Tags a stored voice message as either a note or a voicemail.
 */
package app.quarodex

enum class VoiceMessageKind {
    NOTE,
    VOICEMAIL
}
