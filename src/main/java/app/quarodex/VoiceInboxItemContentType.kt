/*
 * Adapts an item-based content type function to a list index.
 */
package app.quarodex

internal class VoiceInboxItemContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<*>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
