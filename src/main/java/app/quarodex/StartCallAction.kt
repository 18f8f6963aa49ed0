/*
 * Binds a target, priority, signal and subject so the call starts later through a no-argument
 * invoke.
 */
package app.quarodex

class StartCallAction(
    private val callVm: CallViewModel,
    private val target: ContactEntry,
    private val priority: CallPriority,
    private val signal: String,
    private val subject: String,
) : () -> Unit {
    override fun invoke() {
        callVm.startCall(target, priority, signal, subject)
    }
}
