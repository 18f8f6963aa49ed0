/*
 * Chooses whether a voice recording is composed as a note or voicemail.
 */
package app.quarodex

enum class VoiceComposeMode {
    NOTE,
    VOICEMAIL
}
