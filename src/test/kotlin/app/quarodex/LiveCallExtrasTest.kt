/*
 * Exercises the live call screen's More menu on a call between two connected users: video,
 * recording with transcript, connection failure, notes, reminder and interpreter captions. show
 * swaps the activity's whole content to one user's call screen, and more opens the menu and taps
 * an entry. speechService registers a recognition service and returns a function that feeds a
 * phrase to the next recogniser the app starts. Waits go through users.until, since state changes
 * arrive asynchronously.
 */
package app.quarodex

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.quarodex.core.webrtc.WebRtcAudioClient
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.webrtc.PeerConnection

/** The live call screen's More menu and controls, on a call between two app users over the relay stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveCallExtrasTest {
    private val users = RelayUsers()
    /**
     * TestHost at order 0 is ready before the compose rule at order 1 starts MainActivity.
     */
    @get:Rule(order = 0) val host = TestHost(server = users.url)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After fun close() = users.close()

    /** Shows [vm]'s side of the call, as IncomingCallHost does. */
    private fun show(vm: CallViewModel) = rule.activity.setContent { IncomingCallHost(vm, users.main, AnswerCallAction(vm), LiveCallNoOp) }

    private fun more(entry: String) {
        rule.onNodeWithText("More").performClick()
        // The menu closes once an entry is chosen, so each call opens it again.
        rule.onNodeWithText(entry).performClick()
    }

    /** The device's speech service, as the host provides it; returns what the recogniser the app starts hears. */
    private fun speechService(): (String) -> Unit {
        val asr = ComponentName("com.example.asr", "com.example.asr.Recognizer")
        shadowOf(app.packageManager).addServiceIfNotPresent(asr)
        shadowOf(app.packageManager).addIntentFilterForService(asr, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        // Captured so the returned function waits for a recogniser created after this point, not
        // an older one.
        val old = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        return { text ->
            users.until { ShadowSpeechRecognizer.getLatestSpeechRecognizer().let { it != null && it !== old } }
            // Extracted only after the wait above has seen the latest recogniser change.
            val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
            // Like a real recogniser, it reads the audio handed to it to its end before answering.
            recognizer.lastRecognizerIntent?.getParcelableExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, ParcelFileDescriptor::class.java)
                ?.let { ParcelFileDescriptor.AutoCloseInputStream(it).readBytes() }
            // Delivers text as the sole recognition result.
            recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
        }
    }

    @Test fun videoIsRequestedAcceptedAndStopped() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The camera permission plus one camera with default characteristics, so starting video
        // can open a camera.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val (a, b) = users.connected()
        show(a)
        more("Video")
        users.until { b.videoState.value == VideoCallState.INCOMING_REQUEST }
        // The callee's screen replaces the caller's in the same activity.
        show(b)
        rule.onNodeWithText("Accept video").performClick()
        // Also requires a remote video track on the callee before its label is checked.
        users.until { a.videoState.value == VideoCallState.ACTIVE && b.videoState.value == VideoCallState.ACTIVE && b.remoteVideoTrack.value != null }
        rule.onNodeWithText("Video from Ada").assertExists()
        more("Stop video")
        users.until { a.videoState.value == VideoCallState.OFF && b.videoState.value == VideoCallState.OFF }
    }

    @Test fun recordingIsSavedAndItsTranscriptBecomesTheCallNote() {
        // Set up before the call, so the returned function waits for a recogniser started later in
        // the test.
        val hear = speechService()
        val (a, _) = users.connected()
        show(a)
        more("Record")
        users.until { a.internetRecording.value }
        more("Stop recording")
        // The phrase is heard only after Stop recording.
        hear("please call back at six")
        users.until { a.latestTranscript.value == "please call back at six" }
        // single() fails unless exactly one .wav file was written.
        val wav = File(app.filesDir, "internet_call_recordings").listFiles()!!.single { it.name.endsWith(".wav") }
        // A WAV file begins with the four ASCII bytes RIFF.
        assertEquals("RIFF", wav.readBytes().copyOf(4).decodeToString())
        // The transcript becomes the peer's latest call note, prefixed with "Transcript: ".
        assertEquals("Transcript: please call back at six", CallNoteStore(app).latestFor(users.ids[1])?.text)
        more("Transcript")
        rule.onNodeWithText("please call back at six").assertExists()
    }

    @Test fun aFailedConnectionStopsTheRecording() {
        val (a, _) = users.connected()
        show(a)
        more("Record")
        users.until { a.internetRecording.value }
        // The network drops: WebRTC reports FAILED to the client's connection-state callback.
        val client = CallViewModel::class.java.getDeclaredMethod("getWebRtc").apply { isAccessible = true }.invoke(a) as WebRtcAudioClient
        // Invokes the client's callback as WebRTC would on a dropped connection; !! fails if no
        // callback was set.
        client.onConnectionState!!(PeerConnection.PeerConnectionState.FAILED)
        // The failure must end both the recording and the call.
        users.until { !a.internetRecording.value && a.liveCall.value == null }
    }

    @Test fun notesAndAReminderFromTheCallAreSavedForThePeer() {
        val (a, _) = users.connected()
        show(a)
        more("Notes")
        rule.onNode(hasSetTextAction()).performTextInput("Send the invoice")
        rule.onNodeWithText("Save note").performClick()
        assertEquals("Send the invoice", CallNoteStore(app).latestFor(users.ids[1])?.text)
        more("Reminder")
        rule.onNodeWithText("3 hours").performClick()
        rule.onNodeWithText("Set reminder").performClick()
        // The reminder is keyed by live: followed by the peer's id.
        val reminder = users.main.reminderFor("live:${users.ids[1]}")!!
        // 3 hours is 180 minutes. The reminder was set before this line, so dueAt minus now is at
        // most 180 minutes, and the lower bound of 170 leaves ten minutes of slack.
        assertTrue(reminder.dueAt - System.currentTimeMillis() in 170 * 60_000L..180 * 60_000L)
        rule.onNodeWithText("Call reminder set for", substring = true).assertExists()
    }

    @Test fun interpreterCaptionsTheCallFromTheMoreMenu() {
        val hear = speechService()
        val (a, _) = users.connected()
        show(a)
        more("Interpreter")
        // Index 1 picks the second French option: the one for the other party's language, checked
        // below.
        rule.onAllNodesWithText("French")[1].performClick()
        rule.onNodeWithText("Start captions").performClick()
        assertEquals("fr", a.interpreterState.value.theirLanguageCode)
        hear("bonjour")
        rule.onNodeWithText("bonjour").assertExists()
        rule.onNodeWithText("Translation delayed. Original call continues normally.").assertExists()
        rule.onNodeWithText("Stop captions").performClick()
        // Stop captions turns the interpreter off.
        assertEquals(false, a.interpreterState.value.active)
    }
}
