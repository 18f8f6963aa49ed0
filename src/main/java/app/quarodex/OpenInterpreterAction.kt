/*
 * Callback that clears showMore and sets showInterpreter in one call, moving from the More flag to
 * the interpreter flag.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class OpenInterpreterAction(
    private val showMore: MutableState<Boolean>,
    private val showInterpreter: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false; showInterpreter.value = true
    }
}
