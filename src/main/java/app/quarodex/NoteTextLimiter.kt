/*
 * Stores edited note text into noteText, keeping only the first 1,200 characters.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class NoteTextLimiter(private val noteText: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        noteText.value = text.take(1_200)
    }
}
