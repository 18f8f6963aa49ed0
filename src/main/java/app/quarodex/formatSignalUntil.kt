package app.quarodex

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** When a call signal ends, e.g. "Until 14:30". */
fun formatSignalUntil(until: Long): String = "Until " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(until))
