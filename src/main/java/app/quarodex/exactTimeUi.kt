package app.quarodex

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The exact time of a call or note, in the format MainViewModel stores with each record ("dd MMM yyyy · HH:mm:ss"). */
fun exactTimeUi(at: Long): String = SimpleDateFormat("dd MMM yyyy · HH:mm:ss", Locale.getDefault()).format(Date(at))
