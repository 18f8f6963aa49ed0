/*
 * Action that clears showAdd and then sets showCreate, switching from the add state to create.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ShowCreateAction(
    private val showAdd: MutableState<Boolean>,
    private val showCreate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAdd.value = false
        showCreate.value = true
    }
}
