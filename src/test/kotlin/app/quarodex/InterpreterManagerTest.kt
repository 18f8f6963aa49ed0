/*
 * Checks InterpreterManager's live captions. With a recognition service registered, start("en",
 * "zh") creates a speech recogniser. The text that recogniser returns becomes originalText, and
 * the status turns DELAYED with its message. A language pair without captions is refused with
 * UNAVAILABLE.
 */
package app.quarodex

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.test.core.app.ApplicationProvider
import app.quarodex.interpreter.InterpreterManager
import app.quarodex.interpreter.InterpreterStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class InterpreterManagerTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test fun captionsTheRecognisedSpeechAndReportsADelayedTranslation() {
        // The device's speech service, as the host provides it.
        val asr = ComponentName("com.example.asr", "com.example.asr.Recognizer")
        shadowOf(app.packageManager).addServiceIfNotPresent(asr)
        // The intent filter makes the component answer RecognitionService.SERVICE_INTERFACE, so
        // the platform sees a speech service.
        shadowOf(app.packageManager).addIntentFilterForService(asr, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val manager = InterpreterManager(app)
        manager.start("en", "zh")
        // The recogniser is created through the main looper, so the looper is idled before the
        // latest recogniser is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("ni hao")) })
        // Results are handed on through the main looper too, so it is idled again before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val state = manager.state.value
        assertEquals("ni hao", state.originalText)
        assertEquals(InterpreterStatus.DELAYED, state.status)
        assertEquals("Translation delayed. Original call continues normally.", state.message)
        manager.release()
    }

    @Test fun languagesWithoutCaptionsAreRefused() {
        val manager = InterpreterManager(app)
        // With sn as the other language, start returns false.
        assertEquals(false, manager.start("en", "sn"))
        assertEquals(InterpreterStatus.UNAVAILABLE, manager.state.value.status)
    }
}
