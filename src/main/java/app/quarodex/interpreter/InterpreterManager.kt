/*
 * Runs live captions of the remote speaker. start checks both languages, builds a
 * StreamingSpeechRecognizer for the other party's language, and onRemotePcm feeds it audio while
 * the session is active. Transcripts pass through handleTranscript into one debounced translation
 * job, which translates from their language into mine. Every result, status and message is
 * published through the state flow. stop tears down the recognizer and job, and release also
 * cancels the coroutine scope.
 */
package app.quarodex.interpreter

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

class InterpreterManager(context: Context) {
    private val appContext = context.applicationContext
    /**
     * With the main immediate dispatcher, state updates and lastRequestedText stay on the main
     * thread. The supervisor job keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val _state = MutableStateFlow(InterpreterState())
    val state: StateFlow<InterpreterState> = _state

    private var recognizer: StreamingSpeechRecognizer? = null
    private var translationJob: Job? = null
    /**
     * The last text actually sent for translation. It is set only after the delay passes, so text
     * still waiting does not count.
     */
    private var lastRequestedText = ""

    fun isActive(): Boolean = _state.value.active

    fun start(myLanguageCode: String, theirLanguageCode: String): Boolean {
        val my = LanguageRegistry.byCode(myLanguageCode)
        val their = LanguageRegistry.byCode(theirLanguageCode)
        // Both sides must be enabled. Otherwise the state turns UNAVAILABLE and false is returned.
        if (!my.enabledForCaptions || !their.enabledForCaptions) {
            _state.value = InterpreterState(
                active = false,
                status = InterpreterStatus.UNAVAILABLE,
                message = "That language is not enabled for live captions yet. Original call continues.",
            )
            return false
        }
        // Releases any earlier recognizer and pending job before the new session replaces the
        // state.
        stop(clearState = false)
        _state.value = InterpreterState(
            active = true,
            mode = InterpreterMode.CAPTIONS,
            myLanguageCode = my.code,
            theirLanguageCode = their.code,
            status = InterpreterStatus.STARTING,
        )
        // Transcripts from the first callback wait 450 ms and those from the second are translated
        // at once. The third callback reports status: a null or blank message means LISTENING, and
        // anything else means DELAYED.
        recognizer = StreamingSpeechRecognizer(
            appContext,
            { handleTranscript(it, immediate = false) },
            { handleTranscript(it, immediate = true) },
            { message ->
                _state.update {
                    it.copy(
                        status = if (message.isNullOrBlank()) InterpreterStatus.LISTENING else InterpreterStatus.DELAYED,
                        message = message,
                    )
                }
            },
        ).also { it.start(their) }
        return true
    }

    fun onRemotePcm(data: ByteArray, sampleRate: Int, channels: Int) {
        // Audio is dropped while inactive or before a recognizer exists.
        if (_state.value.active) recognizer?.feed(data, sampleRate, channels)
    }

    private fun handleTranscript(text: String, immediate: Boolean) {
        val clean = text.trim()
        if (clean.isBlank()) return
        _state.update {
            it.copy(
                originalText = clean,
                status = InterpreterStatus.TRANSLATING,
                message = null,
            )
        }
        // For example, three quick transcripts from the delayed callback, each under 450 ms apart,
        // end in only the last one being translated.
        scheduleTranslation(clean, delayMs = if (immediate) 0L else 450L)
    }

    private fun scheduleTranslation(text: String, delayMs: Long) {
        // A repeat of the last sent text is skipped only on the delayed path. Immediate requests
        // always run, even for identical text.
        if (text == lastRequestedText && delayMs > 0L) return
        // Cancelling here is what debounces: each new transcript replaces the pending one.
        translationJob?.cancel()
        translationJob = scope.launch {
            if (delayMs > 0L) delay(delayMs)
            // The session may have stopped during the delay.
            if (!_state.value.active) return@launch
            lastRequestedText = text
            val current = _state.value
            // Translation goes from their language into mine.
            val source = LanguageRegistry.byCode(current.theirLanguageCode)
            val target = LanguageRegistry.byCode(current.myLanguageCode)
            runCatching { InterpreterTranslationEngine.translate(text, source, target) }
                .onSuccess { translated ->
                    if (translated.isBlank() || _state.value.active.not()) return@onSuccess
                    _state.update {
                        it.copy(
                            translatedText = translated,
                            status = InterpreterStatus.LISTENING,
                            message = null,
                        )
                    }
                }
                .onFailure {
                    // A request cancelled by a newer transcript is not a delay.
                    if (_state.value.active && it !is CancellationException) {
                        _state.update {
                            it.copy(
                                status = InterpreterStatus.DELAYED,
                                message = "Translation delayed. Original call continues normally.",
                            )
                        }
                    }
                }
        }
    }

    fun stop(clearState: Boolean = true) {
        translationJob?.cancel()
        translationJob = null
        recognizer?.release()
        recognizer = null
        lastRequestedText = ""
        // With clearState false, texts and language codes stay and only active turns false.
        _state.value = if (clearState) InterpreterState() else _state.value.copy(active = false)
    }

    fun release() {
        stop(clearState = true)
        // Once the scope's job is cancelled, later launches never run their body, so translations
        // stop working for good.
        scope.coroutineContext[Job]?.cancel()
    }
}
