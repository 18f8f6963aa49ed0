/*
 * Forwards each received call signal from a flow to the main view model, mapping its sender, name,
 * text, id and timestamps onto named arguments.
 */
package app.quarodex

import kotlinx.coroutines.flow.FlowCollector

internal class CallSignalCollector(
    private val vm: MainViewModel
) : FlowCollector<ReceivedCallSignal> {
    override suspend fun emit(value: ReceivedCallSignal) {
        vm.addIncomingCallSignal(
            fromNumber = value.from,
            fromName = value.displayName,
            text = value.text,
            messageId = value.messageId,
            createdAt = value.createdAt,
            expiresAt = value.expiresAt
        )
    }
}
