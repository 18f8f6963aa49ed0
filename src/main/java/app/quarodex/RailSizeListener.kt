package app.quarodex

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntSize

/** Stores the measured height of the index rail, never below 1 px. */
class RailSizeListener(
    private val railHeight: MutableFloatState,
) : (IntSize) -> Unit {
    override fun invoke(it: IntSize) {
        // A zero-height layout still stores 1f, so readers never see 0.
        railHeight.floatValue = it.height.toFloat().coerceAtLeast(1f)
    }
}
