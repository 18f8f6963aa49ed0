/*
 * Stores the id of the contact passed as secureSelectedContact in the shared voice contact id
 * state, replacing any earlier id.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SetVoiceContactAction(
    private val secureSelectedContact: ContactEntry,
    private val voiceContactId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        voiceContactId.value = secureSelectedContact.id
    }
}
