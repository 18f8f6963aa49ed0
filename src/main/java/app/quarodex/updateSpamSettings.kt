package app.quarodex

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Saves the new protection rules, shows them, then bumps refresh so readers reload after the
 * store write.
 */
fun updateSpamSettings(store: SpamProtectionStore, settings: MutableState<SpamSettings>, refresh: MutableIntState, next: SpamSettings) {
    store.saveSettings(next)
    settings.value = next
    refresh.intValue = refresh.intValue + 1
}
