package app.quarodex

import app.quarodex.core.realtime.CallSignalSignal

internal class IncomingCallSignalHandler(
    private val signal: CallSignalSignal,
    private val model: CallViewModel,
) {
    suspend fun handle() {
        // Signals at or past their expiry time are dropped with nothing emitted.
        if (signal.expiresAt <= System.currentTimeMillis()) return
        // Senders flagged as private numbers are shown without their name or text.
        val privateSender = model.secureStore.isPrivateNumber(signal.from)
        val displayName = if (privateSender) {
            "Unknown contact"
        } else {
            signal.displayName
        }
        // The signal is emitted before the message text, with private senders' names masked in
        // both. The signal keeps its text for the sender's secure profile, which reads its
        // priority from it; the message leaves it out.
        model._incomingCallSignal.emit(
            ReceivedCallSignal(
                from = signal.from,
                displayName = displayName,
                text = signal.text,
                messageId = signal.messageId,
                createdAt = signal.createdAt,
                expiresAt = signal.expiresAt,
            ),
        )
        model._message.emit(
            if (privateSender) "Call Signal received" else "${signal.displayName}: ${signal.text}",
        )
    }
}
