/*
 * Text-field callback that writes each edited string unchanged into the manualNumber state.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

private class ManualNumberChangeHandler(
    private val manualNumber: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        manualNumber.value = it
    }
}
