/*
 * Text-change callback that stores each new string in search, replacing the old value.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SearchTextChanged(
    private val search: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        search.value = it
    }
}
