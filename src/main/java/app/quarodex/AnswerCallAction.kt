/*
 * Wraps the call view model's answer step as a no-argument callback.
 */
package app.quarodex

internal class AnswerCallAction(private val callVm: CallViewModel) : () -> Unit {
    override fun invoke() { callVm.answer() }
}
