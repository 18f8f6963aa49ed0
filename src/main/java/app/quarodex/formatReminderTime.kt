package app.quarodex

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A reminder's due time, e.g. "16 Dec 14:30". */
fun formatReminderTime(at: Long): String = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()).format(Date(at))
