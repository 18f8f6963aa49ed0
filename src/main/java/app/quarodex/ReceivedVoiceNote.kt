/*
 * Holds a voice note's sender, duration and audio path; createdAt defaults to construction time in
 * epoch milliseconds.
 */
package app.quarodex

data class ReceivedVoiceNote(
    val from: String,
    val displayName: String,
    val durationSeconds: Int,
    /** Local file holding the audio. */
    val localPath: String,
    val messageId: String = "",
    val kind: String = "note",
    val createdAt: Long = System.currentTimeMillis(),
)
