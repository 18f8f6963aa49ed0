/*
 * Decodes a voice note's Base64 audio, writes it as an .m4a file under the app's voice_messages
 * directory on the IO dispatcher, and builds a ReceivedVoiceNote that points at that file. On
 * success it hides the names of senders marked as private numbers, then emits the note and a
 * status message. Any failure while decoding, writing or checking the path emits one error message
 * instead.
 */
package app.quarodex

import android.app.Application
import android.util.Base64

import app.quarodex.core.realtime.VoiceNoteSignal

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VoiceNoteReceiver(
    private val note: VoiceNoteSignal,
    private val model: CallViewModel,
) {
    suspend fun receive() {
        runCatching {
            val bytes = Base64.decode(note.base64Audio, Base64.DEFAULT)
            val file = withContext(Dispatchers.IO) {
                val dir = File(model.getApplication<Application>().filesDir, "voice_messages").apply { mkdirs() }
                // A blank message id falls back to the current epoch milliseconds, so the file
                // still gets a name.
                val id = note.messageId.ifBlank { System.currentTimeMillis().toString() }
                val target = File(dir, "4na_received_$id.m4a")
                // An id containing separators or '..' would put the file outside the directory, so
                // the id is rejected and the exception is handled by onFailure.
                require(target.canonicalFile.parentFile == dir.canonicalFile) { "Invalid voice note id" }
                target.apply { writeBytes(bytes) }
            }
            ReceivedVoiceNote(
                from = note.from,
                displayName = note.displayName,
                durationSeconds = note.durationSeconds,
                localPath = file.absolutePath,
                messageId = note.messageId,
                kind = note.kind,
                createdAt = note.createdAt,
            )
        }.onSuccess { received ->
            // Senders flagged as private numbers are shown without their name.
            val privateSender = model.secureStore.isPrivateNumber(received.from)
            val displayName = if (privateSender) {
                "Unknown contact"
            } else {
                received.displayName
            }
            // Only the name is replaced, while the path, id and timestamps pass through unchanged.
            model._incomingVoiceNote.emit(received.copy(displayName = displayName))
            model._message.emit(
                if (privateSender) {
                    "Voice note received"
                } else {
                    "Voice note from ${received.displayName}"
                },
            )
        }.onFailure {
            model._message.emit("Unable to receive voice note")
        }
    }
}
