/*
 * A single spam report; id and createdAt default to a random UUID and now.
 */
package app.quarodex

import java.util.UUID

data class SpamReport(
    val id: String = UUID.randomUUID().toString(),
    val number: String,
    val label: String = "",
    val category: SpamCategory,
    val createdAt: Long = System.currentTimeMillis()
)
