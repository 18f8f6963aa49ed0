/*
 * Pushes each reported speech level into the shared level state that drives the meter.
 */
package app.quarodex

import androidx.compose.runtime.MutableFloatState

internal class RmsLevelHandler(
    private val intelligenceRms: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(level: Float) {
        // The value is stored as given, with no scaling or clamping.
        intelligenceRms.floatValue = level
    }
}
