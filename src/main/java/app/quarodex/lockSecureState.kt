package app.quarodex

import androidx.compose.runtime.MutableState

/**
 * Locks Secure state: the session locks first, then no private contact stays selected in the
 * profile, voice-note or call-signal sheets, and the screen closes.
 */
fun lockSecureState(
    secureSelectedContactId: MutableState<String?>,
    voiceContactId: MutableState<String?>,
    signalContactId: MutableState<String?>,
    showSecureState: MutableState<Boolean>,
) {
    SecureSession.lock()
    secureSelectedContactId.value = null
    voiceContactId.value = null
    signalContactId.value = null
    showSecureState.value = false
}
