/*
 * Holds one activity history entry; createdAt defaults to construction time in milliseconds.
 */
package app.quarodex

data class SecureActivityRecord(
    val id: String,
    val contactId: String?,
    val title: String,
    val subtitle: String,
    val type: HistoryType,
    val createdAt: Long = System.currentTimeMillis()
)
