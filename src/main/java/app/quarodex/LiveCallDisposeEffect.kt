package app.quarodex

import android.content.Context
import android.media.ToneGenerator

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State

/**
 * DisposableEffect cleanup. Stops and releases the ringback tone generator and saves
 * any non-blank note text for the call's peer.
 */
class LiveCallDisposeEffect(
    private val scope: DisposableEffectScope,
    private val context: Context,
    private val call: LiveCall,
    private val ringback: ToneGenerator?,
    private val latestNoteText: State<String>,
) : DisposableEffectResult {

    /**
     * stopTone comes before release because a released generator cannot be stopped. Each call sits
     * in its own runCatching, so a failed stop still lets release and the note save run.
     */
    override fun dispose() {
        runCatching { ringback?.stopTone() }
        runCatching { ringback?.release() }
        // Blank or whitespace-only text is never saved here.
        if (latestNoteText.value.isNotBlank()) {
            CallNoteStore(context).save(call.peerId, call.peerName, latestNoteText.value)
        }
    }
}
