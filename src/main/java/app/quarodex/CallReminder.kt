package app.quarodex

import java.util.UUID

/**
 * dueAt must be given; priority defaults to AMBER and note to empty.
 */
data class CallReminder(
    val id: String = UUID.randomUUID().toString(),
    val contactId: String,
    val contactName: String,
    val phoneNumber: String,
    val dueAt: Long,
    val priority: ReminderPriority = ReminderPriority.AMBER,
    val note: String = "",
)
