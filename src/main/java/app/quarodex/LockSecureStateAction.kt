/*
 * Bundles the three contact id holders and the secure state flag so lockSecureState can run as a
 * no-argument callback, receiving the same holders on every invocation.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class LockSecureStateAction(
    private val secureSelectedContactId: MutableState<String?>,
    private val voiceContactId: MutableState<String?>,
    private val signalContactId: MutableState<String?>,
    private val showSecureState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = lockSecureState(secureSelectedContactId, voiceContactId, signalContactId, showSecureState)
}
