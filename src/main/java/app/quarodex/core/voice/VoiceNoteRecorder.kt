/*
 * Records microphone audio into timestamped .m4a files under the app's voice_messages directory,
 * tracking at most one MediaRecorder and its output file. start discards any recording in progress
 * first, stop finalizes the file and returns its path, and cancel tears down the recorder and
 * deletes the file.
 */
package app.quarodex.core.voice

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

class VoiceNoteRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var currentFile: File? = null

    fun start(): Result<String> = runCatching {
        stopSilently(deleteFile = true)

        val dir = File(context.filesDir, "voice_messages").apply { mkdirs() }
        val file = File(dir, "4na_voice_${System.currentTimeMillis()}.m4a")
        // The constructor that takes a Context is used from Android 12 (S) on.
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }

        try {
            // MediaRecorder needs source, format, encoder and output file set before prepare, and
            // prepare before start.
            mediaRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(48_000)
                setAudioSamplingRate(44_100)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // A recorder that could not prepare or start is released and its partial file removed.
            mediaRecorder.release()
            file.delete()
            throw e
        }

        // State is stored only after start succeeds, so a failed start leaves nothing tracked.
        currentFile = file
        recorder = mediaRecorder
        file.absolutePath
    }

    fun stop(): Result<String?> = runCatching {
        // With no active recording this returns a successful null.
        val path = currentFile?.absolutePath
        recorder?.apply {
            stop()
            reset()
            release()
        }
        recorder = null
        currentFile = null
        path
    }

    fun cancel() = stopSilently(deleteFile = true)

    private fun stopSilently(deleteFile: Boolean) {
        // Each call has its own try, so a failure in stop or reset still lets release run.
        try { recorder?.stop() } catch (e: Exception) {}
        try { recorder?.reset() } catch (e: Exception) {}
        try { recorder?.release() } catch (e: Exception) {}
        recorder = null
        if (deleteFile) currentFile?.delete()
        currentFile = null
    }
}
