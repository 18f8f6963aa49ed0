/*
 * Clears the pending feature service, then switches to the contacts tab, so contacts open with no
 * service attached.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppPendingServiceToContactsAction(
    private val pendingService: MutableState<FeaturePanel?>,
    private val tab: MutableState<Tab>,
) : () -> Unit {
    override fun invoke() {
        pendingService.value = null
        tab.value = Tab.CONTACTS
    }
}
