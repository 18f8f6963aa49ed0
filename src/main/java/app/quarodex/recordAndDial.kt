package app.quarodex

import androidx.compose.runtime.MutableState

/**
 * Puts [service] at the front of the USSD recents (newest first, no repeats), saves them, then dials
 * [code] through [onDial].
 */
internal fun recordAndDial(
    store: LocalStateStore,
    onDial: (UssdService, String) -> Unit,
    recentIds: MutableState<List<String>>,
    service: UssdService,
    code: String,
) {
    recentIds.value = (listOf(service.id) + recentIds.value).distinct()
    store.saveUssdRecents(recentIds.value)
    onDial(service, code)
}
