package app.quarodex.core.realtime

/** A blank signal resolves to `"Available"`. A signal whose `callSignalUntil` has passed also
 *  resolves to `"Available"`; a non-positive `callSignalUntil` never expires. */
public fun LiveCard.activeCallSignal(now: Long = System.currentTimeMillis()): String {
    val signal = callSignal.trim().ifBlank { "Available" }
    // Expiry is exclusive: when now equals callSignalUntil, the result is already "Available".
    return if (callSignalUntil <= 0 || now < callSignalUntil) {
        signal
    } else {
        "Available"
    }
}

public fun LiveCard.hasActiveCallSignal(now: Long = System.currentTimeMillis()): Boolean {
    // A signal explicitly set to "Available" also counts as inactive.
    return activeCallSignal(now) != "Available"
}
