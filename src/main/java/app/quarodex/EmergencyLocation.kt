/*
 * Names a selectable place by id and label, with an optional province.
 */
package app.quarodex

data class EmergencyLocation(val id: String, val label: String, val province: String? = null)
