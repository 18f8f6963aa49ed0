/*
 * Builds the code from the field values read at click time and passes it to onDial, but only if
 * complete, fixed at construction, was true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

private class DialCompletedInput(
    private val complete: Boolean,
    private val onDial: (String) -> Unit,
    private val service: UssdService,
    private val values: MutableState<Map<String, String>>
) : () -> Unit {
    override fun invoke() {
        if (complete) onDial(service.buildCode(values.value))
    }
}
