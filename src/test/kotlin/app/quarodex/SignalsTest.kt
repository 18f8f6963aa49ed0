/*
 * Runs two users against the relay that RelayUsers serves. The activity's own CallViewModel and
 * MainViewModel are me, while a second pair, made in a separate ViewModelStore, acts as the peer
 * `ada`. The rules run in order: TestHost signs me in and points the server at the relay, the
 * device rule prepares name, permissions, contacts, PIN and biometrics, and only then does the
 * activity start. Ada's view models are lazy, so they exist only in tests that read them, after
 * the activity is up. Because delivery is asynchronous, the tests wait with `until` for each
 * result.
 */
package app.quarodex

import android.Manifest
import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.media.MediaRecorder
import android.provider.ContactsContract
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.quarodex.core.realtime.AppConfigStore
import app.quarodex.core.realtime.activeCallSignal
import java.io.File
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

/**
 * Issue 8 between two users on the relay stand-in: me (MainActivity, +263770000001) and Ada Moyo (+263771000001, in
 * my phone book), whose app is a second CallViewModel with its own MainViewModel fed the way FonaApp feeds mine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp", shadows = [SignalsTest.Microphone::class])
class SignalsTest {
    /** The device's microphone: what it records lands in the recorder's output file. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        /**
         * Writing AUDIO on stop gives every recording known content, which the voice-note test
         * compares byte for byte after it has crossed the relay.
         */
        @Implementation override fun stop() { super.stop(); File(outputPath).writeBytes(AUDIO) }
    }

    private companion object {
        /**
         * Each byte follows its index and wraps every 256, so a truncated or reordered transfer
         * would not compare equal.
         */
        val AUDIO = ByteArray(4096) { it.toByte() }
        const val ME = "+263770000001"
        const val ADA = "+263771000001"
    }

    private val relay = RelayUsers()
    private val until = relay::until
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A store apart from the activity's, so Ada's view models live outside MainActivity; the
     * device rule clears it after each test.
     */
    private val store = ViewModelStore()
    /**
     * Signs in as ME with the server URL set to the relay, before anything reads the config.
     */
    @get:Rule(order = 0) val host = TestHost(number = ME, server = relay.url)
    /** The device: my name saved as the profile save does, contacts and microphone granted, Ada in the phone book, a PIN and a screen lock. */
    @get:Rule(order = 1) val device = object : ExternalResource() {
        override fun before() {
            // Loads and saves the config back with only the display name changed, so what TestHost
            // stored is kept.
            AppConfigStore(app).let { it.save(it.load().copy(displayName = "Me")) }
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO)
            // Registers MainScreenTest's Contacts class under the contacts authority, so the app's
            // contact queries are answered by it.
            Robolectric.setupContentProvider(MainScreenTest.Contacts::class.java, ContactsContract.AUTHORITY)
            SecureStateStore(app).setPin("482915")
            Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
            // The session is locked after the PIN is set, and the secret-contact test goes through
            // the keypad PIN and a biometric prompt.
            SecureSession.lock()
        }
        // Clearing the store clears Ada's view models and cancels their viewModelScope collectors
        // before the relay closes.
        override fun after() { store.clear(); relay.close() }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Looked up on each read so it resolves against the current activity, giving the same
     * instances the activity itself uses.
     */
    private val me get() = ViewModelProvider(rule.activity)[CallViewModel::class.java]
    private val mine get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    /**
     * The factory hands Ada's view models the Application; TestHost resets its cached instance, so
     * this is the current test's one.
     */
    private val provider by lazy { ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app)) }

    /** Ada's app, online to me: her identity is stored while her CallViewModel starts, then mine is put back. */
    private val ada: CallViewModel by lazy {
        val config = AppConfigStore(app).load()
        AppConfigStore(app).save(config.copy(displayName = "Ada Moyo", userId = ADA))
        // Restores my config right after Ada's CallViewModel is created, then waits until each
        // side lists the other as online; `it` here is Ada's new CallViewModel.
        provider[CallViewModel::class.java].also { AppConfigStore(app).save(config); until { ADA in me.onlineUsers.value && ME in it.onlineUsers.value } }
    }

    /** Ada's lists, fed from her CallViewModel by the app's collectors. */
    private val adaLists: MainViewModel by lazy {
        // Reading `ada` here creates her CallViewModel first; each collector runs in her
        // viewModelScope, so it stops when the store is cleared.
        provider[MainViewModel::class.java].also { lists ->
            ada.viewModelScope.launch { ada.incomingCallSignal.collect(CallSignalCollector(lists)) }
            ada.viewModelScope.launch { ada.incomingVoiceNote.collect(VoiceNoteCollector(lists)) }
            // Each id that the relay confirms to Ada becomes a Delivered status on the matching
            // note in her lists.
            ada.viewModelScope.launch { ada.voiceDelivery.collect { lists.updateVoiceNoteStatus(it, "Delivered") } }
        }
    }

    /** The message ids the relay confirms delivered to me. */
    private fun myAcks() = mutableListOf<String>().also { acks -> me.viewModelScope.launch { me.voiceDelivery.collect { acks += it } } }

    /**
     * Matching on the Tab role as well as the text picks the tab even when the same label appears
     * elsewhere on screen.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    @Test fun presetCallSignalReachesAdaAndIsDelivered() {
        // Forces Ada and her collectors into being before the signal is sent.
        val lists = adaLists
        // Collection of acks starts before the send, so the confirmation for this signal is
        // captured.
        val acks = myAcks()
        tab("Contacts")
        rule.onNodeWithText("Ada Moyo").performClick()
        rule.onNodeWithContentDescription("Signal").performClick()
        rule.onNodeWithText("Call me back").performClick()
        val sent = mine.callSignals.value.single()
        assertEquals(Direction.OUTGOING, sent.direction)
        // Waits for the relay's delivery ack for the same id before Ada's list is read.
        until { sent.id in acks }
        val got = lists.callSignals.value.single()
        assertEquals("Call me back" to Direction.INCOMING, got.text to got.direction)
        // The sender contact on Ada's side must resolve to my number.
        assertEquals(ME, lists.contacts.value.single { it.id == got.contactId }.phone)
    }

    @Test fun myStatusFromTheCallSignalCentreShowsOnAdasViewOfMe() {
        val ada = ada
        rule.onNodeWithText("Call signals").performClick()
        rule.onNodeWithText("Busy").performClick()
        // The status reaches Ada through her copy of my profile, read there with activeCallSignal.
        until { ada.profiles.value[ME]?.activeCallSignal() == "Busy" }
        // More than one Close may match, so the last one is used.
        rule.onAllNodesWithText("Close").onLast().performClick()
        rule.onNodeWithText("Busy").assertExists()
    }

    @Test fun recordedVoiceNoteReachesAdaWithItsAudioAndIsDelivered() {
        val lists = adaLists
        rule.onNodeWithText("New voice note").performClick()
        rule.onNodeWithText("Ada Moyo").performClick()
        rule.waitForIdle()
        // With autoAdvance off, the recording's length is set only by the advanceTimeBy below.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Record").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        // 3,500 ms on the frozen clock; the received note is expected to report 3 seconds, so the
        // partial second is dropped.
        rule.mainClock.advanceTimeBy(3_500)
        rule.onNodeWithText("Stop recording").performSemanticsAction(SemanticsActions.OnClick)
        rule.mainClock.autoAdvance = true
        rule.onNodeWithText("Send").performClick()
        // Waits for both ends: the note in Ada's list and my own copy turned Delivered by the ack.
        until { lists.voiceNotes.value.isNotEmpty() && mine.voiceNotes.value.firstOrNull()?.status == "Delivered" }
        val got = lists.voiceNotes.value.single()
        assertEquals(3 to Direction.INCOMING, got.durationSeconds to got.direction)
        // The bytes that Microphone wrote on stop must arrive unchanged in Ada's local file.
        assertArrayEquals(AUDIO, File(got.localPath!!).readBytes())
        // Registers a 3,000 ms duration for my local file with ShadowMediaPlayer so the player can
        // prepare it when Listen is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mine.voiceNotes.value.single().localPath), ShadowMediaPlayer.MediaInfo(3_000, 0))
        tab("Recents")
        rule.onNodeWithText("Voice notes").performClick()
        rule.onNodeWithText("Voice note · Ada Moyo").assertExists()
        rule.onNodeWithText("Delivered", substring = true).assertExists()
        rule.onNodeWithText("Listen").performClick()
        // The Listen control turning into Stop is taken as playback having started.
        rule.onNodeWithText("Stop").assertExists()
    }

    @Test fun adasSavedCardShowsOnHerProfile() {
        // Saved on Ada's side only; it reaches my contacts through the relay.
        ada.saveLiveCard(ada.myCard.value.copy(title = "Engineer", company = "Moyo Labs"))
        until { mine.contacts.value.any { it.liveCard?.company == "Moyo Labs" } }
        tab("Contacts")
        rule.onNodeWithText("Ada Moyo").performClick()
        assertTrue(Screens.texts(rule).containsAll(listOf("Engineer", "Moyo Labs")))
    }

    @Test fun adaMarkedSecretGetsTheUnavailableAnswerToHerCall() {
        val ada = ada
        // Collection starts before the call is placed, so Ada's unavailable answer is recorded.
        val answers = mutableListOf<UnavailableCall>().also { a -> ada.viewModelScope.launch { ada.unavailableCall.collect { a += it } } }
        tab("Keypad")
        "482915#".forEach { rule.onNode(hasText(it.toString()) and hasClickAction()).performClick() }
        // The keypad sequence is the PIN saved by the device rule followed by #, after which the
        // biometric prompt is passed.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        rule.onNodeWithText("Add contact").performClick()
        // Ada's name may be shown more than once here, so the last node is clicked.
        rule.onAllNodesWithText("Ada Moyo").onLast().performClick()
        until { ME !in ada.onlineUsers.value }
        // The call targets my network id.
        ada.startCall(ContactEntry("me", "Me", ME, networkId = ME))
        until { answers.isNotEmpty() }
        // Ada gets an unavailable answer naming me, and no live call is left open on her side.
        assertEquals(ME to null, answers.single().peerId to ada.liveCall.value)
    }
}
