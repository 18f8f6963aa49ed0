package app.quarodex

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

/**
 * Plays the recorded file at path; playback stops by itself at the end, and a failure is put into error.
 */
internal fun playPreview(
    path: MutableState<String?>,
    player: MutableState<MediaPlayer?>,
    playing: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    val file = path.value ?: return
    stopPlayback(player, playing)
    runCatching {
        MediaPlayer().apply {
            setDataSource(file)
            setOnCompletionListener { stopPlayback(player, playing) }
            prepare()
            start()
        }
    }.onSuccess {
        player.value = it
        playing.value = true
        error.value = null
    }.onFailure { error.value = "Could not play this voice note" }
}
