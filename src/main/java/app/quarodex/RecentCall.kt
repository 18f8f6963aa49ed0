/*
 * Describes one recent call entry; each instance gets a random UUID as id unless one is passed in.
 */
package app.quarodex

import java.util.UUID

data class RecentCall(
    val id: String = UUID.randomUUID().toString(),
    val contactId: String?,
    val name: String,
    val phoneNumber: String = "",
    val timeLabel: String,
    val direction: Direction,
    val missed: Boolean,
    val routeLabel: String,
    val durationLabel: String? = null,
    val recordedAt: Long = 0L,
)
