/*
 * Disposal result that destroys the speech controller when its Compose effect leaves composition.
 */
package app.quarodex

import androidx.compose.runtime.DisposableEffectResult

internal class SpeechDisposer(private val intelligenceSpeech: FourNaSpeechController) : DisposableEffectResult {
    override fun dispose() = intelligenceSpeech.destroy()
}
