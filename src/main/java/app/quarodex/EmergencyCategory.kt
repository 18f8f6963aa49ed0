/*
 * Fixed set of emergency categories, each carrying its human-readable label text for display.
 */
package app.quarodex

enum class EmergencyCategory(val label: String) {
    EMERGENCY("Emergency"),
    POLICE("Police"),
    MEDICAL("Medical"),
    AMBULANCE("Ambulance"),
    SAFETY("Safety & protection"),
    UTILITIES("Utilities"),
    GOVERNMENT("Critical departments"),
    ENVIRONMENT("Environment"),
}
