/*
 * Forwards drag events on the alphabet index rail to jumpFromY. Each event passes the pointer's
 * current y together with the rail state the listener was built with.
 */
package app.quarodex

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope

/** Jumps to the section under the pointer while dragging along the index rail. */
class RailDragListener(
    private val alphabet: List<String>,
    private val railHeight: MutableFloatState,
    private val sectionIndices: Map<String, Int>,
    private val scope: CoroutineScope,
    private val indexFeedbackLetter: MutableState<String?>,
    private val listState: LazyListState,
) : (PointerInputChange, Offset) -> Unit {
    /**
     * Only the absolute pointer position is used and the drag delta amount is ignored. Each event
     * is therefore resolved on its own rather than summed from where the drag began.
     */
    override fun invoke(change: PointerInputChange, amount: Offset) {
        jumpFromY(
            alphabet = alphabet,
            railHeight = railHeight,
            sectionIndices = sectionIndices,
            scope = scope,
            indexFeedbackLetter = indexFeedbackLetter,
            listState = listState,
            y = change.position.y,
        )
    }
}
