/*
 * Record of one blocked number, with generated id and timestamp.
 */
package app.quarodex

import java.util.UUID

data class BlockedCaller(
    val id: String = UUID.randomUUID().toString(),
    val number: String,
    val label: String = "",
    val createdAt: Long = System.currentTimeMillis(),
)
