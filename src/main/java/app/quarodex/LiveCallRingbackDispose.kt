/*
 * DisposableEffect cleanup that stops an optional ToneGenerator without releasing it; runCatching
 * swallows any stopTone exception, and a null generator skips the call.
 */
package app.quarodex

import android.media.ToneGenerator

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class LiveCallRingbackDispose(
    private val scope: DisposableEffectScope,
    private val ringback: ToneGenerator?,
) : DisposableEffectResult {

    override fun dispose() {
        runCatching { ringback?.stopTone() }
    }
}
