/*
 * Callback for a speech error: it ends the listening state, drops the level meter to zero and
 * shows the error message as the status.
 */
package app.quarodex

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Implements (String) -> Unit, so an instance can be passed wherever a plain message callback is
 * expected.
 */
internal class IntelligenceSpeechErrorHandler(
    private val intelligenceListening: MutableState<Boolean>,
    private val intelligenceRms: MutableFloatState,
    private val intelligenceStatus: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        intelligenceListening.value = false
        intelligenceRms.floatValue = 0f
        intelligenceStatus.value = message
    }
}
