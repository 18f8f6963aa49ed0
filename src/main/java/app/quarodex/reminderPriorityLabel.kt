package app.quarodex

/** The word shown beside a reminder for its priority. */
fun reminderPriorityLabel(priority: ReminderPriority): String = when (priority) {
    ReminderPriority.GREEN -> "Green"
    ReminderPriority.AMBER -> "Amber"
    ReminderPriority.RED -> "Red"
}
