/*
 * Drives MainActivity under Robolectric through the assistant screen, with TelephonyManager
 * shadowed by Network so USSD requests are recorded and answered without a real network. The rules
 * apply in ascending order: the host comes first, then the device setup, and MainActivity launches
 * last, so the activity sees that device when it is created. Each test types a command through
 * say, or delivers a speech result, and then checks the dialled number, the USSD codes sent or the
 * texts shown.
 */
package app.quarodex

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.PhoneAccountBuilder
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTelephonyManager

/** Issue 10's jobs from MainActivity: the assistant's typed and spoken commands, its history and cases. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AssistantTest.Network::class], qualifiers = "w400dp-h1400dp")
class AssistantTest {
    @get:Rule(order = 0) val host = TestHost()
    /** The device: permissions granted, Ada in the phone book, one Econet SIM, a speech service. */
    @get:Rule(order = 1) val device = object : ExternalResource() {
        override fun before() {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
            // Robolectric routes ContactsContract queries to Contacts, so every contact lookup the
            // app makes returns the single fixture row.
            Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
            val handle = PhoneAccountHandle(ComponentName(app, MainActivity::class.java), "1")
            // Registers exactly one enabled call-provider account, so startCarrierCall's
            // singleOrNull picks it and the SIM chooser never appears.
            app.getSystemService(TelecomManager::class.java).registerPhoneAccount(PhoneAccountBuilder(handle, "Econet").setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build())
            val asr = ComponentName("com.example.asr", "com.example.asr.Recognizer")
            // Registering a service under RecognitionService.SERVICE_INTERFACE gives
            // SpeechRecognizer a recognizer to find on this device.
            shadowOf(app.packageManager).addServiceIfNotPresent(asr)
            shadowOf(app.packageManager).addIntentFilterForService(asr, IntentFilter(RecognitionService.SERVICE_INTERFACE))
            // sent lives in a companion object and so outlives each test; clearing it here lets
            // the tests compare it against exact lists.
            Network.sent.clear()
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // Every query gets the same row whatever the uri, selection or sort. The four values are
        // positional and fill the projection's columns in order, so the projection must have four
        // columns.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any?>(1L, "Ada Moyo", "+263771000001", null)) }
        // Writes change nothing: insert returns null, and delete and update report zero rows.
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The network's USSD side: it records each request and answers it. */
    @Implements(TelephonyManager::class)
    class Network : ShadowTelephonyManager() {
        companion object { val sent = mutableListOf<String>() }
        @Implementation
        protected fun sendUssdRequest(request: String, callback: TelephonyManager.UssdResponseCallback, handler: Handler) {
            sent += request
            // The reply is posted on the given handler rather than called inline, so it arrives
            // later, as a network answer would; the request is echoed back along with the fixed
            // response text.
            handler.post { callback.onReceiveUssdResponse(Shadow.newInstanceOf(TelephonyManager::class.java), request, "Airtime: USD 1.25") }
        }
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Reads the number from the last outgoing call recorded by the TelecomManager shadow; the
     * value is null when no call was placed.
     */
    private val lastDialled get() = shadowOf(app.getSystemService(TelecomManager::class.java)).lastOutgoingCall?.address?.schemeSpecificPart
    /**
     * Clicks the last matching node, because several nodes can carry the same text.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text).onLast().performClick()
    private fun open() {
        rule.onNodeWithContentDescription("4NA Intelligence").performClick()
        rule.waitForIdle()
    }
    private fun say(command: String) {
        // Opens the assistant and its More menu only while the command field is hidden, so say can
        // be called several times within one test.
        if (rule.onAllNodesWithText("Type a command").fetchSemanticsNodes().isEmpty()) {
            open()
            rule.onNodeWithContentDescription("More").performClick()
        }
        rule.onNodeWithText("Type a command").performTextInput(command)
        tap("Execute")
        rule.waitForIdle()
    }

    @Test fun callCommandPlacesTheCarrierCall() {
        say("call Ada")
        assertEquals("+263771000001", lastDialled)
    }

    @Test fun balanceCommandSendsTheNetworksCodeAndShowsTheReply() {
        say("check my balance")
        // Exactly one request with this code is expected. The shown text joins the action label, a
        // colon and Network's fixed response, which is the format runIntelligenceUssd builds.
        assertEquals(listOf("*125#"), Network.sent)
        rule.onNodeWithText("Check airtime balance: Airtime: USD 1.25").assertExists()
    }

    @Test fun sendMoneyIsConfirmedThenHandedToTheChosenProvider() {
        say("send Ada usd 10")
        rule.onNodeWithText("To: Ada", substring = true).assertExists()
        tap("Continue")
        // Choosing the provider sends one USSD request. A later command that contains a PIN is
        // refused with the security message, so sent still holds only that one request.
        tap("EcoCash")
        assertEquals(listOf("*151#"), Network.sent)
        rule.onNodeWithText("EcoCash: Airtime: USD 1.25").assertExists()
        say("send Ada usd 10 pin 4321")
        rule.onNodeWithText("For your security", substring = true).assertExists()
        assertEquals(1, Network.sent.size)
    }

    @Test fun aNumberBeforeTheAmountIsNotTakenForIt() {
        // Each command puts a number before the amount. The confirmation must keep that number as
        // the recipient or reference and take only the figure after the currency as the amount.
        say("send 0771000002 usd 5")
        rule.onNodeWithText("Amount: USD 5\nTo: 0771000002", substring = true).assertExists()
        tap("Cancel")
        say("pay zesa meter 37123456789 usd 20")
        rule.onNodeWithText("Amount: USD 20\nReference: 37123456789", substring = true).assertExists()
        tap("Cancel")
        say("pay dstv account 12345678 usd 30")
        rule.onNodeWithText("Amount: USD 30\nReference: 12345678", substring = true).assertExists()
    }

    @Test fun aPronounNamesTheContactOfAnEarlierShonaRequest() {
        // After this request is cancelled, the pronoun in the next command still resolves to the
        // same contact from the dialogue history, and that contact is dialled.
        say("nditumire Ada usd 5")
        tap("Cancel")
        say("call her")
        assertEquals("+263771000001", lastDialled)
    }

    @Test fun unknownPhrasingGetsTheFallbackMessage() {
        say("what's the weather in Harare")
        // This phrasing matches no local rule, so the planner's unresolved message is shown.
        rule.onNodeWithText("4NA couldn't reach its reasoning service. Local calling and network commands still work.").assertExists()
    }

    @Test fun spokenCommandRuns() {
        open()
        rule.onNodeWithContentDescription("Speak").performClick()
        val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // The newest recognizer's shadow delivers the phrase as its recognition result on the UI
        // thread, where the listener expects it; the command then dials the contact.
        rule.runOnUiThread { recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("fona Ada")) }) }
        rule.waitForIdle()
        assertEquals("+263771000001", lastDialled)
    }

    @Test fun chatsAreListedFiledInACaseAndDeleted() {
        say("what's the weather in Harare")
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithContentDescription("Chats and cases").performClick()
        // One command that got no answer yields one message in one chat. Linking that chat to a
        // new case counts it under the case, and deleting it leaves zero chats.
        rule.onNodeWithText("1 messages").assertExists()
        rule.onNodeWithContentDescription("New case").performClick()
        rule.onNodeWithText("Case title").performTextInput("Travel")
        tap("Create")
        rule.onNodeWithContentDescription("Link conversation to Travel").performClick()
        rule.onNodeWithText("1 chat").assertExists()
        rule.onNodeWithContentDescription("Delete what's the weather in Harare").performClick()
        rule.onNodeWithText("0 chats").assertExists()
    }
}
