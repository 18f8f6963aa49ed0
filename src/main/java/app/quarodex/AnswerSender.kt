/*
 * Callable that passes each answer string, with its fixed call id and from value, to sendAnswer.
 */
package app.quarodex

internal class AnswerSender(
    private val model: CallViewModel,
    private val callId: String,
    private val from: String,
) : (String) -> Unit {
    override fun invoke(answer: String) {
        model.signaling.sendAnswer(callId, from, answer)
    }
}
