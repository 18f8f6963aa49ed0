/*
 * Grades how an emergency contact's details were confirmed, each with a display label.
 */
package app.quarodex

enum class EmergencyVerification(val label: String) {
    CURRENT("Current official"),
    LEGACY("Official  |  recheck"),
    DIRECTORY("Published directory")
}
