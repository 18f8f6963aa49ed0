/*
 * Returns a name-change handler that stores input cut to 80 characters.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal fun SaveContactSheetNameChange(name: MutableState<String>): (String) -> Unit {
    return { value -> name.value = value.take(80) }
}
