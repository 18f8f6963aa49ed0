/*
 * Disposal result that stops a ringtone when the owning composition effect leaves.
 */
package app.quarodex

import android.media.Ringtone

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

private class RingtoneDisposer(
    private val scope: DisposableEffectScope,
    private val ringtone: Ringtone?,
) : DisposableEffectResult {
    /**
     * A null ringtone does nothing, and runCatching swallows any exception thrown by stop().
     */
    override fun dispose() {
        runCatching { ringtone?.stop() }
    }
}
