package app.quarodex

/**
 * dialValue defaults to display, so pass dialValue only when the dialled string differs from the shown one.
 */
data class EmergencyNumber(val display: String, val dialValue: String = display)
