/*
 * Stores each edit in noteText, keeping at most 1200 characters; a 1500-character paste keeps only
 * the first 1200.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class NoteTextListener(
    private val noteText: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        noteText.value = text.take(1200)
    }
}
