/*
 * Unblocks the stored number for one caller, then bumps the shared refresh counter so its readers
 * see a change.
 */
package app.quarodex

import androidx.compose.runtime.MutableIntState

internal class UnblockAction(
    private val store: SpamProtectionStore,
    private val item: BlockedCaller,
    private val refresh: MutableIntState
) : () -> Unit {
    override fun invoke() {
        store.unblock(item.number)
        refresh.intValue = refresh.intValue + 1
    }
}
