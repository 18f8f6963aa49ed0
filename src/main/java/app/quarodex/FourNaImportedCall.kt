/*
 * One imported call record: number, type, date, duration in seconds.
 */
package app.quarodex

data class FourNaImportedCall(
    val number: String,
    val type: Int,
    val date: Long,
    val durationSeconds: Long,
)
