package app.quarodex

/**
 * dial defaults to display, so pass dial only when the dialled string differs from the shown one.
 */
data class EmergencyNumber(val display: String, val dial: String = display)
