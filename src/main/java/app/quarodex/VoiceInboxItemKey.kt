/*
 * Adapts an item-based key function to a list index.
 */
package app.quarodex

internal class VoiceInboxItemKey(
  private val key: (Any?) -> Any,
  private val items: List<*>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
