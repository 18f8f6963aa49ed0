/*
 * Callback that clears showMore and then sets showReminderEditor to true, moving from the More
 * flag to the reminder-editor flag.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class OpenReminderFromMoreAction(
    private val showMore: MutableState<Boolean>,
    private val showReminderEditor: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
        showReminderEditor.value = true
    }
}
