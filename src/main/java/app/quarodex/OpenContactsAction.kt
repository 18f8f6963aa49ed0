/*
 * Callback that clears showMore and then sets showContacts, so of these two flags only
 * showContacts ends up true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class OpenContactsAction(
    private val showMore: MutableState<Boolean>,
    private val showContacts: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
        showContacts.value = true
    }
}
