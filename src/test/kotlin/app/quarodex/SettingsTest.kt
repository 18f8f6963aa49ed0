/*
 * Covers the settings screen: profile name, linked numbers, the card, routing order, video
 * quality, the advanced relay server behind device authentication, the secure PIN, low data mode
 * and invite sharing. Tests that need the relay run the Node script on a free port that TestHost
 * already points at. Some of them register a second SignalingClient to see what the app published.
 * The named rule resets the AndroidViewModel factory singleton and saves a display name before
 * MainActivity starts.
 */
package app.quarodex

import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.quarodex.core.realtime.AppConfig
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.realtime.LiveCardStore
import app.quarodex.core.realtime.SignalingClient
import app.quarodex.core.telecom.CallRoute
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * Order 0: the app is pointed at this port before any relay runs on it; tests start the relay
     * only when they need it.
     */
    @get:Rule(order = 0) val host = TestHost(server = "http://127.0.0.1:$port")
    /** A user who has saved the name Ada; a new Robolectric application per test, so the view-model factory that keeps the first one is dropped. */
    @get:Rule(order = 1) val named = object : ExternalResource() {
        override fun before() {
            // Clears the static _instance of AndroidViewModelFactory, so the next getInstance
            // builds a factory for this test's Application instead of reusing an earlier one.
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
            // commit is synchronous, so the name is stored before the activity reads its config.
            ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("4na_config", Context.MODE_PRIVATE).edit().putString("display_name", "Ada").commit()
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * lazy: resolved on first use, after the rule has started the activity, then cached for the
     * test.
     */
    private val vm by lazy { ViewModelProvider(rule.activity)[MainViewModel::class.java] }
    private val callVm by lazy { ViewModelProvider(rule.activity)[CallViewModel::class.java] }

    private fun open() = rule.onNodeWithContentDescription("Settings").performClick()

    /**
     * onNodeWithText needs exactly one match, and performScrollTo brings rows below the fold into
     * view before the click.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * performTextReplacement swaps the whole field content, so earlier text does not mix in.
     */
    private fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    /** Polls [done] for up to ten seconds of real time, running the main looper between polls. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Sleeps and then runs the main looper, so callbacks posted from socket threads are run
        // between polls.
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        assertTrue(done())
    }

    /** Runs the relay stand-in on [port] around [block]. */
    private fun withRelay(port: Int = this.port, block: () -> Unit) {
        val relay = ProcessBuilder("node", "stubs/relay/server.js", "$port").inheritIO().start()
        try {
            // waitFor asserts, so a relay that never listens fails the test before block runs.
            waitFor { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
            block()
        } finally {
            relay.destroy()
        }
    }

    /** The cards a second user on the relay sees. */
    private fun watcher(): () -> Map<String, LiveCard> {
        // The onProfiles callback replaces seen on each update, and the returned lambda reads
        // whatever was received last.
        var seen = emptyMap<String, LiveCard>()
        SignalingClient().apply { onProfiles = { seen = it }; connect(AppConfig("Bea", "+263770000002", "http://127.0.0.1:$port")) }
        return { seen }
    }

    @Test fun profileIsSavedShownAndRegistered() = withRelay {
        open()
        type("Display name", "Ada Lovelace")
        tap("Save profile")
        waitFor { callVm.connected.value }
        assertTrue("Ada Lovelace" in Screens.texts(rule))
        val seen = watcher()
        // The watcher's profiles are keyed by user id, so the app's own entry is looked up through
        // its config.
        waitFor { seen()[callVm.config.value.userId]?.displayName == "Ada Lovelace" }
    }

    @Test fun linkedNumbersKeepFiveDroppingBlanksDuplicatesAndOwnId() {
        open()
        // Input: a repeated number, a blank, the app's own id, then five more. Blank, duplicate
        // and own id are dropped, giving six numbers, and only the first five are kept, ending at
        // ...0006.
        type("Linked numbers, one per line", (listOf("+263770000002", "", "+263770000002", "+263770000001") + (3..7).map { "+26377000000$it" }).joinToString("\n"))
        tap("Save linked numbers")
        assertEquals((2..6).map { "+26377000000$it" }, callVm.config.value.linkedNumbers)
    }

    @Test fun cardIsStoredAndPublishedWithTheNameSavedBeforeIt() = withRelay {
        open()
        waitFor { callVm.connected.value }
        type("Display name", "Ada Lovelace")
        tap("Save profile")
        type("Title", "Engineer")
        tap("Save 4NA Card")
        // The name saved just before must be in both the config and the stored card, and later in
        // what the relay publishes.
        assertEquals("Ada Lovelace", callVm.config.value.displayName)
        assertEquals("Engineer" to "Ada Lovelace", LiveCardStore(rule.activity).load(callVm.config.value).let { it.title to it.displayName })
        val seen = watcher()
        waitFor { seen()[callVm.config.value.userId]?.let { it.title to it.displayName } == ("Engineer" to "Ada Lovelace") }
    }

    @Test fun routingPreferenceReordersRoutes() {
        open()
        val bea = ContactEntry("c2", "Bea", "+263770000002", on4na = true)
        // For a contact marked on4na, the internet route comes first; choosing BEST_QUALITY puts
        // the SIM route first.
        assertEquals(CallRoute.INTERNET, vm.routesFor(bea).first().route)
        tap("BEST_QUALITY")
        assertEquals(CallRoute.SIM, vm.routesFor(bea).first().route)
    }

    @Test fun videoQualityIsWhatTheNextVideoCallReads() {
        open()
        tap("HD")
        // The choice must be persisted in CallUiPreferences, where a later video call reads it.
        assertEquals(VideoQualityMode.HD, CallUiPreferences(rule.activity).load().videoQuality)
    }

    private fun canAuthenticate(can: Boolean) =
        Shadow.extract<ShadowBiometricManager>(rule.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(can)

    @Test fun advancedServerAfterDeviceAuthenticationIsStoredAndConnects() {
        // A second free port with the relay running there, while TestHost's port has none, so a
        // connection proves the saved server is used.
        val other = ServerSocket(0).use { it.localPort }
        withRelay(other) {
            canAuthenticate(true)
            open()
            tap("Advanced")
            // Completes the prompt that Advanced opened; idling the looper lets the result reach
            // the UI before the server field is used.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            ShadowLooper.idleMainLooper()
            // A trailing slash is typed; the stored value must have it removed.
            type("Relay server", "http://127.0.0.1:$other/")
            tap("Save server")
            assertEquals("http://127.0.0.1:$other", rule.activity.getSharedPreferences("4na_config", Context.MODE_PRIVATE).getString("server_url", null))
            waitFor { callVm.connected.value }
        }
    }

    @Test fun advancedWithoutDeviceAuthenticationShowsTheError() {
        // With authentication unavailable, Advanced shows the error and never reveals the server
        // field.
        canAuthenticate(false)
        open()
        tap("Advanced")
        assertTrue("Device authentication failed" in Screens.texts(rule))
        assertFalse("Relay server" in Screens.texts(rule))
    }

    @Test fun securePinMustBeSixDigits() {
        open()
        tap("Protected access")
        // "123" is rejected with the length error; "482915" is then accepted and verifyPin
        // confirms it was stored.
        rule.onNodeWithText("6-digit PIN").performTextReplacement("123")
        rule.onNodeWithText("Set PIN").performClick()
        assertTrue("Secure PIN must be exactly 6 digits" in Screens.texts(rule))
        rule.onNodeWithText("6-digit PIN").performTextReplacement("482915")
        rule.onNodeWithText("Set PIN").performClick()
        assertTrue("6-digit keypad access is configured" in Screens.texts(rule) && SecureStateStore(rule.activity).verifyPin("482915"))
    }

    @Test fun lowDataSwitchReachesTheCallsAudio() = withRelay {
        var offer = ""
        val bea = SignalingClient()
        // The second client accepts each incoming call and keeps the SDP of any offer it receives.
        bea.onIncomingCall = { bea.accept(it.callId, it.from) }
        bea.onOffer = { _, _, sdp -> offer = sdp }
        bea.connect(AppConfig("Bea", "+263770000002", "http://127.0.0.1:$port"))
        // The callee must be online before the call starts.
        waitFor { "+263770000002" in callVm.onlineUsers.value }
        rule.onNodeWithText("Low data").performScrollTo().performClick()
        // onNode expects a single toggleable node, which is the low data switch on this screen.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("ON").assertExists()
        ShadowLooper.idleMainLooper()
        callVm.startCall(ContactEntry("b", "Bea", "+263770000002", networkId = "+263770000002"))
        // The offer's SDP must carry this bitrate parameter once low data is on.
        waitFor { "maxaveragebitrate=16000" in offer }
        callVm.endCall()
        bea.disconnect()
    }

    @Test fun inviteSharesTheInviteText() {
        open()
        tap("Send via WhatsApp")
        val sent = shadowOf(rule.activity).nextStartedActivity
        // The shared invite text must contain FourNaInviteManager.DOWNLOAD_URL.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(FourNaInviteManager.DOWNLOAD_URL))
    }
}
