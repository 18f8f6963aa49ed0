package app.quarodex

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

/**
 * Stops and releases the voice-note player, if any, and marks playback as stopped.
 */
internal fun stopPlayback(player: MutableState<MediaPlayer?>, playing: MutableState<Boolean>) {
    player.value?.let { runCatching { it.stop() }; it.release() }
    player.value = null
    playing.value = false
}
