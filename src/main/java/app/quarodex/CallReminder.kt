/*
 * Holds scheduled call reminders and two priority helpers. signalPriority maps free text to a
 * reminder priority by keyword. higherPriority picks the stronger of two possibly missing
 * priorities.
 */
package app.quarodex

import java.util.UUID

data class CallReminder(
    val id: String = UUID.randomUUID().toString(),
    val contactId: String,
    val contactName: String,
    val phoneNumber: String,
    val dueAt: Long,
    val priority: ReminderPriority = ReminderPriority.AMBER,
    val note: String = "",
)

fun signalPriority(text: String): ReminderPriority {
    val value = text.trim().lowercase()
    return when {
        // These are substring checks, and RED is tested first, so "urgent, call me back" gives
        // RED.
        value.contains("urgent") || value.contains("asap") || value.contains("emergency") -> ReminderPriority.RED
        value.contains("call me back") || value.contains("call soon") -> ReminderPriority.AMBER
        else -> ReminderPriority.GREEN
    }
}

fun higherPriority(a: ReminderPriority?, b: ReminderPriority?): ReminderPriority? {
    // A missing priority ranks below every set one
    fun weight(p: ReminderPriority?): Int = when (p) {
        null -> 0
        ReminderPriority.GREEN -> 1
        ReminderPriority.AMBER -> 2
        ReminderPriority.RED -> 3
    }
    // A tie returns a, and two nulls return null.
    return if (weight(a) >= weight(b)) a else b
}
