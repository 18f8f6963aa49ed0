/*
 * Maps a blocked caller to its id as a reusable function object.
 */
package app.quarodex

internal object BlockedCallerIdSelector : (BlockedCaller) -> Any {
    override fun invoke(item: BlockedCaller) = item.id
}
