package app.quarodex

/**
 * Private, so usable only in this file; label is the display text.
 */
internal enum class RecentFilter(val label: String) {
    ALL("All"),
    MISSED("Missed"),
    INCOMING("Incoming"),
    OUTGOING("Outgoing"),
    INTERNET("4NA"),
    MOBILE("Mobile")
}
