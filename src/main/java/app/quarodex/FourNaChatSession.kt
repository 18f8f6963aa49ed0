/*
 * Immutable record of one chat: random id, default title, ordered turns, creation-time timestamp,
 * optional case id.
 */
package app.quarodex

import java.util.UUID

data class FourNaChatSession(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "New chat",
    val turns: List<FourNaDialogueTurn> = emptyList(),
    val updatedAt: Long = System.currentTimeMillis(),
    val caseId: String? = null,
)
