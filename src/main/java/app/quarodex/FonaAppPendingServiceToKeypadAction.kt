/*
 * Drops any pending feature service and switches the selected tab to the keypad.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppPendingServiceToKeypadAction(
    private val pendingService: MutableState<FeaturePanel?>,
    private val tab: MutableState<Tab>,
) : () -> Unit {
    override fun invoke() {
        pendingService.value = null
        tab.value = Tab.KEYPAD
    }
}
