/*
 * Records an internet call as two raw PCM files, one per side, then on stop mixes them into one
 * mono 16-bit recording saved as both PCM and WAV, and on Android 13 or newer transcribes it.
 * start opens the two streams and sets the active flag. onLocalPcm and onRemotePcm append buffers
 * under the shared lock while active. stop clears the flag, closes the streams and hands the files
 * to a worker thread, which mixes them and then streams the mixed PCM into a speech recognizer
 * through a pipe before calling onFinished.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class InternetCallRecorder(private val context: Context) {

    /**
     * Both paths point to the mixed output; in every path stop produces, exactly one of transcript
     * and transcriptError is non-null.
     */
    data class Result(
        val wavPath: String,
        val pcmPath: String,
        val sampleRate: Int,
        val transcript: String? = null,
        val transcriptError: String? = null
    )

    /**
     * Read without the lock as a fast path in the PCM callbacks, then rechecked inside it, so a
     * buffer arriving while stop runs is dropped rather than written to a closed stream.
     */
    private val active = AtomicBoolean(false)
    private val lock = Any()

    private var localFile: File? = null
    private var remoteFile: File? = null
    private var localOut: FileOutputStream? = null
    private var remoteOut: FileOutputStream? = null

    /**
     * Holds the last positive rate reported by either side; stop passes it to the mixer, the WAV
     * header and the recognizer.
     */
    private var sampleRate: Int = 48000
    private var channels: Int = 1

    val isRecording: Boolean
        get() = active.get()

    /**
     * Returns true at once if already recording, without opening new files; both files share
     * callId and one timestamp so they pair up.
     */
    fun start(callId: String): Boolean {
        synchronized(lock) {
            if (active.get()) return true

            val ok = runCatching {
                val root = File(context.filesDir, "internet_call_recordings").apply { mkdirs() }
                val ts = System.currentTimeMillis()

                localFile = File(root, "${callId}_${ts}_local.pcm")
                remoteFile = File(root, "${callId}_${ts}_remote.pcm")

                localOut = FileOutputStream(localFile!!)
                remoteOut = FileOutputStream(remoteFile!!)

                // Resets the format for each session so a previous call's reported rate does not
                // carry over before the first buffer arrives.
                sampleRate = 48000
                channels = 1

                // Set last, so if any earlier step throws the recorder stays inactive and the
                // half-opened streams are closed below.
                active.set(true)
            }.isSuccess

            if (!ok) {
                cleanupStreams()
                return false
            }
            return true
        }
    }

    /**
     * Bytes are stored as given; mixing later decodes them as 16-bit little-endian samples, and
     * write failures are swallowed so one bad buffer does not end the recording.
     */
    fun onLocalPcm(data: ByteArray, rate: Int, channelCount: Int) {
        if (!active.get()) return
        synchronized(lock) {
            if (!active.get()) return
            if (rate > 0) this.sampleRate = rate
            if (channelCount > 0) this.channels = channelCount
            runCatching { localOut?.write(data) }
        }
    }

    fun onRemotePcm(data: ByteArray, rate: Int, channelCount: Int) {
        if (!active.get()) return
        synchronized(lock) {
            if (!active.get()) return
            if (rate > 0) this.sampleRate = rate
            if (channelCount > 0) this.channels = channelCount
            runCatching { remoteOut?.write(data) }
        }
    }

    fun stop(onFinished: (Result?) -> Unit) {
        val snapshot: Triple<File, File, Int>? = synchronized(lock) {
            // getAndSet makes a second or concurrent stop return without ever calling onFinished.
            if (!active.getAndSet(false)) return
            cleanupStreams()
            val l = localFile ?: return@synchronized null
            val r = remoteFile ?: return@synchronized null
            Triple(l, r, sampleRate)
        }

        if (snapshot == null) {
            onFinished(null)
            return
        }

        val (local, remote, rate) = snapshot
        // A fresh executor per stop; shutdown below still lets the queued task run, after which
        // the thread ends.
        val worker = Executors.newSingleThreadExecutor()
        worker.execute {
            val result = runCatching { mixToFiles(local, remote, rate) }.getOrNull()
            if (result == null) {
                onFinished(null)
                return@execute
            }

            // The recognizer is given the raw mixed PCM, not the WAV, since it is fed bare
            // samples; onFinished then runs on the main thread, while the null and pre-13 paths
            // run it on this worker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                transcribePcm(result.second, rate) { text, error ->
                    onFinished(Result(result.first.absolutePath, result.second.absolutePath, rate, text, error))
                }
            } else {
                onFinished(Result(result.first.absolutePath, result.second.absolutePath, rate, null,
                    "Transcription requires Android 13 or newer on this device."))
            }
        }
        worker.shutdown()
    }

    /**
     * Flushes before closing; nulling the fields turns later writes through the safe calls into
     * no-ops while the file references stay for stop.
     */
    private fun cleanupStreams() {
        runCatching { localOut?.flush() }
        runCatching { remoteOut?.flush() }
        runCatching { localOut?.close() }
        runCatching { remoteOut?.close() }
        localOut = null
        remoteOut = null
    }

    private fun mixToFiles(local: File, remote: File, sampleRate: Int): Pair<File, File> {
        val parent = local.parentFile ?: context.filesDir
        val ts = System.currentTimeMillis()
        val mixedPcm = File(parent, "4na_call_${ts}.pcm")
        val mixedWav = File(parent, "4na_call_${ts}.wav")

        FileInputStream(local).use { li ->
            FileInputStream(remote).use { ri ->
                FileOutputStream(mixedPcm).use { out ->
                    val lbuf = ByteArray(4096)
                    val rbuf = ByteArray(4096)
                    // Reads up to 4096 bytes from each side per pass and ends only when both are
                    // at end of file; a side that has run out contributes silence, so with ln =
                    // 4096 and rn = -1 the output is the local samples halved.
                    while (true) {
                        val ln = li.read(lbuf)
                        val rn = ri.read(rbuf)
                        if (ln < 0 && rn < 0) break
                        val len = maxOf(if (ln < 0) 0 else ln, if (rn < 0) 0 else rn)
                        // Average the 16-bit little-endian samples of both sides into one mono stream
                        var i = 0
                        while (i + 1 < len) {
                            // Low byte first, sign taken from the high byte: bytes 0x34, 0x12 give
                            // 4660 and bytes 0x00, 0x80 give -32768.
                            val ls = if (i + 1 < ln) (((lbuf[i].toInt() and 0xff) or (lbuf[i + 1].toInt() shl 8)).toShort().toInt()) else 0
                            val rs = if (i + 1 < rn) (((rbuf[i].toInt() and 0xff) or (rbuf[i + 1].toInt() shl 8)).toShort().toInt()) else 0
                            // Averaging rather than adding keeps two full-scale sides inside 16
                            // bits, e.g. 1000 and -3000 mix to -1000.
                            val mixed = ((ls + rs) / 2).coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
                            // Written back little-endian: -1000 is 0xFC18, so 0x18 then 0xFC.
                            out.write(mixed and 0xff)
                            out.write((mixed shr 8) and 0xff)
                            i += 2
                        }
                    }
                }
            }
        }

        // The per-side files are deleted only after the WAV is written; if mixing throws earlier
        // they stay on disk.
        writeWav(mixedPcm, mixedWav, sampleRate, 1)
        runCatching { local.delete() }
        runCatching { remote.delete() }
        return mixedWav to mixedPcm
    }

    /**
     * Header sizes come from the raw file length; for 48000 Hz mono the byte rate is 96000 and the
     * block align 2.
     */
    private fun writeWav(raw: File, wav: File, sampleRate: Int, channels: Int) {
        val pcmBytes = raw.length()
        // The RIFF size excludes its own 8-byte tag and length, hence the data length plus the
        // remaining 36 header bytes.
        val totalDataLen = pcmBytes + 36
        val byteRate = sampleRate * channels * 2
        val header = ByteArray(44)

        fun putAscii(offset: Int, value: String) {
            value.toByteArray(Charsets.US_ASCII).copyInto(header, offset)
        }
        // Takes a Long so the file length fits, writing the lowest byte first.
        fun putIntLE(offset: Int, value: Long) {
            for (i in 0 until 4)
                header[offset + i] = ((value shr (8 * i)) and 0xff).toByte()
        }
        fun putShortLE(offset: Int, value: Int) {
            header[offset] = (value and 0xff).toByte()
            header[offset + 1] = ((value shr 8) and 0xff).toByte()
        }

        // Standard 44-byte PCM WAV header, 16 bits per sample
        putAscii(0, "RIFF"); putIntLE(4, totalDataLen); putAscii(8, "WAVE")
        putAscii(12, "fmt "); putIntLE(16, 16); putShortLE(20, 1)
        putShortLE(22, channels); putIntLE(24, sampleRate.toLong())
        putIntLE(28, byteRate.toLong()); putShortLE(32, channels * 2)
        putShortLE(34, 16); putAscii(36, "data"); putIntLE(40, pcmBytes)

        FileOutputStream(wav).use { out ->
            out.write(header)
            FileInputStream(raw).use { input -> input.copyTo(out) }
        }
    }

    private fun transcribePcm(pcm: File, sampleRate: Int, callback: (String?, String?) -> Unit) {
        // SpeechRecognizer must be created and used on the main thread, so all recognizer work is
        // posted there.
        Handler(Looper.getMainLooper()).post {
            if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                callback(null, "Speech recognition is not available on this phone.")
                return@post
            }

            // Prefers the on-device recognizer on Android 12 and newer when one exists, otherwise
            // the default service.
            val recognizer =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    SpeechRecognizer.isOnDeviceRecognitionAvailable(context)) {
                    SpeechRecognizer.createOnDeviceSpeechRecognizer(context)
                } else {
                    SpeechRecognizer.createSpeechRecognizer(context)
                }

            // The recognizer reads the recording from the pipe's read side while a worker writes into it
            val pipe = ParcelFileDescriptor.createPipe()
            val readSide = pipe[0]; val writeSide = pipe[1]
            // Only touched on the main thread; it makes finish run once even if an error follows
            // results or the feeder fails after a result.
            var done = false

            // Closes both pipe ends and destroys the recognizer before reporting, so each session
            // releases them exactly once.
            fun finish(text: String?, error: String?) {
                if (done) return
                done = true
                runCatching { readSide.close() }
                runCatching { writeSide.close() }
                runCatching { recognizer.destroy() }
                callback(text, error)
            }

            recognizer.setRecognitionListener(object : RecognitionListener {
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onError(error: Int) { finish(null, "Transcription failed (code ${error}). Recording was still saved.") }
                override fun onEvent(eventType: Int, params: Bundle?) {}
                override fun onPartialResults(partialResults: Bundle?) {}
                override fun onResults(results: Bundle?) {
                    val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        ?.firstOrNull()?.trim()
                    val ok = !text.isNullOrBlank()
                    finish(if (ok) text else null, if (ok) null else "No speech text was returned. Recording was saved.")
                }
            })

            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false)
                // With an audio source set, the recognizer reads this descriptor instead of the
                // microphone; the channel count and encoding below match the mixed output.
                putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, readSide)
                putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, sampleRate)
            }

            // Listening starts before the feeder writes, since pipe writes block until the
            // recognizer reads.
            recognizer.startListening(intent)

            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                try {
                    // Closing the write side when the copy ends gives the recognizer end of
                    // stream; if finish already closed the pipe, the copy throws and the posted
                    // finish is ignored.
                    ParcelFileDescriptor.AutoCloseOutputStream(writeSide).use { out ->
                        FileInputStream(pcm).use { input -> input.copyTo(out) }
                    }
                } catch (_: Throwable) {
                    Handler(Looper.getMainLooper()).post {
                        finish(null, "Unable to feed recording to transcription. Recording was saved.")
                    }
                }
            }
            executor.shutdown()
        }
    }
}
