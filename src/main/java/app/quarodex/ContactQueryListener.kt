/*
 * Text-change callback that copies each query string, unchanged, into the shared contactQuery
 * state.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class ContactQueryListener(
    private val contactQuery: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(query: String) {
        contactQuery.value = query
    }
}
