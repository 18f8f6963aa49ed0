/*
 * Forwards each received voice note from a flow to the main view model, translating its text kind
 * into a voice message kind alongside the sender, duration, file path and ids.
 */
package app.quarodex

import kotlinx.coroutines.flow.FlowCollector

internal class VoiceNoteCollector(
    private val vm: MainViewModel
) : FlowCollector<ReceivedVoiceNote> {
    override suspend fun emit(value: ReceivedVoiceNote) {
        vm.addIncomingVoiceNote(
            fromNumber = value.from,
            fromName = value.displayName,
            durationSeconds = value.durationSeconds,
            localPath = value.localPath,
            kind = if (value.kind.equals("voicemail", ignoreCase = true)) {
                // The match ignores case, so Voicemail and VOICEMAIL both land here; every other
                // kind text becomes NOTE.
                VoiceMessageKind.VOICEMAIL
            } else {
                VoiceMessageKind.NOTE
            },
            messageId = value.messageId,
            createdAt = value.createdAt
        )
    }
}
