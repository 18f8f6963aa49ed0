/*
 * Holds one voice note's sender, duration and Base64 audio, timestamped when constructed.
 */
package app.quarodex.core.realtime

data class VoiceNoteSignal(
    val from: String,
    val displayName: String,
    val durationSeconds: Int,
    val base64Audio: String,
    val messageId: String = "",
    val kind: String = "note",
    val createdAt: Long = System.currentTimeMillis(),
)
