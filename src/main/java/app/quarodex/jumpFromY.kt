package app.quarodex

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Maps a y position on the A-Z rail to its letter, shows that letter as feedback and scrolls the list to the
 * letter's section. Letters with no section only show the feedback.
 */
fun jumpFromY(
    alphabet: List<String>,
    railHeight: MutableFloatState,
    sectionIndices: Map<String, Int>,
    scope: CoroutineScope,
    indexFeedbackLetter: MutableState<String?>,
    listState: LazyListState,
    y: Float,
) {
    if (alphabet.isEmpty()) return
    val letter = alphabet[(y / railHeight.floatValue * alphabet.size).toInt().coerceIn(0, alphabet.lastIndex)]
    indexFeedbackLetter.value = letter
    val index = sectionIndices[letter] ?: return
    scope.launch { listState.scrollToItem(index) }
}
