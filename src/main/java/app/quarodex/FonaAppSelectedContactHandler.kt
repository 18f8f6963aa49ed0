/*
 * Stores the id of the chosen contact as the selected one, replacing any earlier choice.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppSelectedContactHandler(
    private val selectedContactId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedContactId.value = it
    }
}
