/*
 * Reads a recorded voice file on the IO dispatcher, rejects it when it is over 500,000 bytes,
 * Base64-encodes it without line breaks and hands it to signaling as a voicemail or a note. The
 * result goes to the model's message stream, using the exception's own message when it has one.
 */
package app.quarodex

import android.util.Base64

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VoiceNoteSender(
    private val path: String,
    private val model: CallViewModel,
    private val target: String,
    private val duration: Int,
    private val messageId: String,
    private val kind: VoiceMessageKind,
    private val createdAt: Long,
    private val contact: ContactEntry,
) {
    suspend fun send() {
        runCatching {
            val bytes = withContext(Dispatchers.IO) { File(path).readBytes() }
            // The message of this IllegalStateException is what onFailure shows the user.
            check(bytes.size <= 500_000) { "Voice message is too long. Keep it under about 75 seconds." }
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        }.onSuccess { encoded ->
            model.signaling.sendVoiceNote(
                to = target,
                durationSeconds = duration,
                base64Audio = encoded,
                messageId = messageId,
                kind = if (kind == VoiceMessageKind.VOICEMAIL) "voicemail" else "note",
                createdAt = createdAt,
            )
            model._message.emit(if (kind == VoiceMessageKind.VOICEMAIL) "Voicemail queued for ${contact.name}" else "Voice note queued for ${contact.name}")
        }.onFailure {
            model._message.emit(it.message ?: "Unable to send voice message")
        }
    }
}
