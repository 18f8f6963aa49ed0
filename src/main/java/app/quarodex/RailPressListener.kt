/*
 * Forwards a tap on the index rail to jumpFromY with the same kind of state the drag listener
 * holds. A tap and a drag at the same height therefore go through the same lookup.
 */
package app.quarodex

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

/** Jumps to the section under the tapped position of the index rail. */
class RailPressListener(
    private val alphabet: List<String>,
    private val railHeight: MutableFloatState,
    private val sectionIndices: Map<String, Int>,
    private val scope: CoroutineScope,
    private val indexFeedbackLetter: MutableState<String?>,
    private val listState: LazyListState,
) : (Offset) -> Unit {
    /**
     * it is the press position; only its y is passed, so the x position across the rail plays no
     * part.
     */
    override fun invoke(it: Offset) {
        jumpFromY(
            alphabet = alphabet,
            railHeight = railHeight,
            sectionIndices = sectionIndices,
            scope = scope,
            indexFeedbackLetter = indexFeedbackLetter,
            listState = listState,
            y = it.y,
        )
    }
}
