/*
 * A case with a title, a random UUID id and a creation time in epoch milliseconds.
 */
package app.quarodex

import java.util.UUID

data class FourNaCase(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val createdAt: Long = System.currentTimeMillis()
)
