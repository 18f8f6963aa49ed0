package app.quarodex

/**
 * The Recents filter chips; label is the display text.
 */
internal enum class RecentFilter(val label: String) {
    ALL("All"),
    MISSED("Missed"),
    INCOMING("Incoming"),
    OUTGOING("Outgoing"),
    INTERNET("4NA"),
    MOBILE("Mobile")
}
