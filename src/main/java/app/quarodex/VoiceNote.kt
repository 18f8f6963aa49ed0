/*
 * Describes one voice message for a contact; unless given, id and createdAt take a fresh random
 * UUID and the current time each time an instance is constructed.
 */
package app.quarodex

import java.util.UUID

data class VoiceNote(
    val id: String = UUID.randomUUID().toString(),
    val contactId: String,
    val createdLabel: String,
    val durationSeconds: Int,
    val localPath: String? = null,
    val status: String = "Ready",
    val direction: Direction = Direction.OUTGOING,
    val displayName: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val kind: VoiceMessageKind = VoiceMessageKind.NOTE
)
