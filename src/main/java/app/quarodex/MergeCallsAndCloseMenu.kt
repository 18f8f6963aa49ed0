/*
 * Menu callback that asks CarrierCallController to merge calls, then hides the menu; if that call
 * throws, showMore stays true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.CarrierCallController

internal class MergeCallsAndCloseMenu(private val showMore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        CarrierCallController.mergeCalls()
                            showMore.value = false
    }
}
