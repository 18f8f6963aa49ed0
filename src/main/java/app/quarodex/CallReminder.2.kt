package app.quarodex

/**
 * RED keywords are checked before AMBER ones, so "urgent, call me back" ranks RED.
 */
fun signalPriority(text: String): ReminderPriority {
    val value = text.trim().lowercase()
    return when {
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
    // On a tie the first argument wins, and two nulls give null.
    return if (weight(a) >= weight(b)) a else b
}
