/*
 * Menu callback that asks CarrierCallController to hold or resume, then hides the menu; if that
 * call throws, showMore stays true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.CarrierCallController

internal class HoldOrResumeAndCloseMenu(private val showMore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        CarrierCallController.holdOrResume()
                            showMore.value = false
    }
}
