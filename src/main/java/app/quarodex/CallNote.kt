/*
 * One note saved for a call peer, with generated id and timestamp.
 */
package app.quarodex

import java.util.UUID

data class CallNote(
    val id: String = UUID.randomUUID().toString(),
    val peerKey: String,
    val peerName: String,
    val text: String,
    val createdAt: Long = System.currentTimeMillis(),
)
