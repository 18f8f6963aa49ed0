/*
 * Uses a spam report's id as that report's key, returned as Any.
 */
package app.quarodex

internal object SpamReportIdKey : (SpamReport) -> Any {
    override fun invoke(item: SpamReport): Any {
        return item.id
    }
}
