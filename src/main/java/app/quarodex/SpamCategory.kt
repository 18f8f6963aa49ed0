/*
 * Lists spam categories, each carrying a human-readable label string.
 */
package app.quarodex

enum class SpamCategory(val label: String) {
    SCAM("Scam / fraud"),
    ROBOCALL("Robocall"),
    SALES("Unwanted sales"),
    HARASSMENT("Harassment"),
    IMPERSONATION("Impersonation"),
    OTHER("Other")
}
