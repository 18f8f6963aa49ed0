/*
 * Plain value holding a history row's title, subtitle and HistoryType.
 */
package app.quarodex

data class ContactHistoryItem(
    val title: String,
    val subtitle: String,
    val type: HistoryType,
)
