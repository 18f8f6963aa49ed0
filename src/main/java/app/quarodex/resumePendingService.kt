package app.quarodex

import androidx.compose.runtime.MutableState

/**
 * Holds a feature that needs a contact (voice note, call signal, text) and opens the Contacts tab, whose pick
 * (ContactPickAction) then finishes it.
 */
fun resumePendingService(pendingService: MutableState<FeaturePanel?>, tab: MutableState<Tab>, panel: FeaturePanel) {
    pendingService.value = panel
    tab.value = Tab.CONTACTS
}
