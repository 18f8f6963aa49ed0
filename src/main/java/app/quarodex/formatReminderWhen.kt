package app.quarodex

/** A reminder's due time on the contact profile; the same format as the reminder snackbar. */
fun formatReminderWhen(at: Long): String = formatReminderTime(at)
