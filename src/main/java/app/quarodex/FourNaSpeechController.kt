/*
 * Creates the SpeechRecognizer lazily on the first start and reuses it for every later start until
 * destroy, so stop only ends the current listening. A single RecognitionListener serves every
 * session: it forwards loudness, passes the top result to onHeard and turns error codes into short
 * messages for the user. Call destroy when the controller is no longer needed; a start after that
 * builds a fresh recognizer.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/**
 * Microphone speech-to-text for the assistant panel, on the device's SpeechRecognizer. Loudness
 * goes to [onRms], the first recognised phrase to [onHeard], and any failure to [onError] as a
 * message for the panel's status.
 */
class FourNaSpeechController(
    private val context: Context,
    private val onRms: (Float) -> Unit,
    private val onHeard: (String) -> Unit,
    private val onError: (String) -> Unit,
) {
    /**
     * Null before the first start and after destroy.
     */
    private var recognizer: SpeechRecognizer? = null

    /**
     * Attached once, when the recognizer is created, and never replaced.
     */
    private val listener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) = onRms(rmsdB)
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
        override fun onPartialResults(partialResults: Bundle?) {}
        // No-match and timeout become a retry hint, missing permission becomes a permission
        // message, and any other code becomes a generic message carrying its number.
        override fun onError(error: Int) = onError(
            when (error) {
                SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "4NA didn't catch that. Tap Speak and try again."
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Microphone permission is required to talk to 4NA."
                else -> "Speech recognition failed (code $error)."
            }
        )
        override fun onResults(results: Bundle?) {
            // Takes the top result (at most one is requested), trimmed. A missing bundle, an empty
            // list or a blank phrase all give the same retry message as no-match.
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.trim()
            if (text.isNullOrBlank()) onError("4NA didn't catch that. Tap Speak and try again.") else onHeard(text)
        }
    }

    /**
     * Starts listening for one phrase.
     */
    fun start() {
        // Checked on every start, before any recognizer is created, so an unsupported phone only
        // reports the error.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            onError("Speech recognition is not available on this phone.")
            return
        }
        // Reuses the existing instance; a new one is created and given the listener only when none
        // exists.
        val current = recognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(listener)
            recognizer = it
        }
        // Asks for free-form dictation and a single result, which matches onResults reading only
        // the first entry.
        current.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        )
    }

    fun stop() {
        recognizer?.stopListening()
    }

    /**
     * Releases the recognizer; a later [start] makes a new one.
     */
    fun destroy() {
        // Setting the field to null after destroy makes the next start build a new recognizer
        // instead of using the released one.
        recognizer?.destroy()
        recognizer = null
    }
}
