/*
 * Drives internet calls between two app users in the same process, over the relay at RelayUsers'
 * url. Calls are driven from the UI, from pushes built as the system delivers them, and from a
 * bare SignalingClient. Signalling is asynchronous, so each test waits with until on LiveCall
 * phases, on the snackbar messages that heard collects, or on stored recents. TestHost is ordered
 * before the compose rule so it is set up before MainActivity starts. RelayUsers is closed after
 * each test.
 */
package app.quarodex

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.media.AudioManager
import android.os.Looper
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.quarodex.core.realtime.AppConfig
import app.quarodex.core.realtime.SignalingClient
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.PhoneAccountBuilder
import org.robolectric.util.ReflectionHelpers.getField

/** Internet calls between two app users through the relay stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class InternetCallTest {
    private val users = RelayUsers()
    @get:Rule(order = 0) val host = TestHost(server = users.url)
    /**
     * Rule order 0 wraps order 1, so TestHost is in place before createAndroidComposeRule launches
     * MainActivity.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val peer = users.peer
    /**
     * Lazy, so users.main is first read inside a test, after the rules have run, not while the
     * test object is built.
     */
    private val main by lazy { users.main }
    private val ids = users.ids

    @After fun close() = users.close()

    private fun until(done: () -> Boolean) = users.until(done)

    private fun twoUsers() = users.twoUsers()

    /** Every message [vm] shows (snackbar texts), from now on. */
    private fun heard(vm: CallViewModel) = CopyOnWriteArrayList<String>().also { said -> vm.viewModelScope.launch(Dispatchers.Unconfined) { vm.message.collect { said += it } } }

    /** A push of [type] about Ada's call [callId], delivered as the system would. */
    private fun push(type: String, callId: String) = Robolectric.setupService(FournaMessagingService::class.java)
        .onMessageReceived(RemoteMessage(bundleOf("type" to type, "callId" to callId, "senderId" to ids[0], "displayName" to "Ada")))

    @Test fun placeAnswerAndEndACallFromThePreCallSheet() {
        val (a, b) = twoUsers()
        val pending = mutableStateOf<ContactEntry?>(null)
        // The caller's pre-call sheet and the callee's incoming-call host share one composition,
        // so clicks can reach either side.
        rule.activity.setContent { InternetPreCallSheet(pending, a); IncomingCallHost(b, main, AnswerCallAction(b), LiveCallNoOp) }
        // The sheet is composed with no contact; setting peer afterwards brings up the sheet whose
        // URGENT and Call buttons are clicked next.
        pending.value = peer
        rule.onNodeWithText("URGENT").performClick()
        rule.onNodeWithText("Call").performClick()
        until { b.liveCall.value?.phase == LivePhase.INCOMING && a.liveCall.value?.phase == LivePhase.RINGING }
        // The priority picked on the caller's sheet must arrive in the callee's LiveCall.
        assertEquals(CallPriority.URGENT, b.liveCall.value?.priority)
        rule.onNodeWithContentDescription("Answer").performClick()
        until { a.liveCall.value?.phase == LivePhase.CONNECTED && b.liveCall.value?.phase == LivePhase.CONNECTED }
        rule.onNodeWithText("Speaker").performClick()
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        rule.onNodeWithText("Mute").performClick()
        // Uses reflection on the callee: the resolved webRtcLazy, then its localAudioTrack, then
        // that track's enabled field, which Mute must have set to false.
        assertEquals(false, getField<Any>(getField<Any>(getField<Lazy<Any>>(b, "webRtcLazy").value, "localAudioTrack"), "enabled"))
        // single() fails unless exactly one notification, the ongoing call, is posted.
        val ongoing = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        ongoing.contentIntent.send()
        // The pending intent's activity start is recorded only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the notification must start MainActivity with the FourNaCallUiRecovery.RESTORE
        // action.
        assertEquals(listOf(rule.activity.componentName, FourNaCallUiRecovery.RESTORE), shadowOf(app).nextStartedActivity.let { listOf(it.component, it.action) })
        ongoing.actions.single { it.title == "End call" }.actionIntent.send()
        // Ending from the notification must clear the live call on both sides.
        until { a.liveCall.value == null && b.liveCall.value == null }
    }

    @Test fun declineIsHeardByTheCaller() {
        val (a, b) = twoUsers()
        // Subscribed before startCall, so the decline message cannot be missed.
        val said = heard(a)
        rule.activity.setContent { IncomingCallHost(b, main, AnswerCallAction(b), LiveCallNoOp) }
        a.startCall(peer)
        until { b.liveCall.value?.phase == LivePhase.INCOMING }
        rule.onNodeWithContentDescription("Decline").performClick()
        until { "Call declined" in said && a.liveCall.value == null }
    }

    @Test fun pushRingsAndItsAnswerConnectsTheCall() {
        val (a, _) = twoUsers()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        a.startCall(peer)
        until { a.liveCall.value?.phase == LivePhase.RINGING }
        // The push carries the caller's own callId, so the callee joins the call that is ringing.
        push("incoming_call", a.liveCall.value!!.callId)
        // Robolectric records the service the push starts instead of running it. The recorded
        // intent is used to build, create and start FournaIncomingCallService by hand.
        val ringing = Robolectric.buildService(FournaIncomingCallService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // Action titles are CharSequence, so they go through a string template before comparing.
        val answer = shadowOf(ringing).lastForegroundNotification.actions.single { "${it.title}" == "Answer" }.actionIntent
        // The Answer action's saved intent opens IncomingCallActivity, whose CallViewModel is the
        // callee.
        val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(answer).savedIntent).setup()
        val callee = ViewModelProvider(screen.get())[CallViewModel::class.java]
        until { callee.liveCall.value?.phase == LivePhase.CONNECTED && a.liveCall.value?.phase == LivePhase.CONNECTED }
        // Takes the activity through the rest of its lifecycle so it does not outlive the test.
        screen.pause().stop().destroy()
    }

    /**
     * Ada calls from her own app (its SignalingClient) and hangs up before Bea answers. Not from a CallViewModel here: its
     * hang-up marks the call answered-or-ended in the preferences that Bea's missed-call guard, in the same process, reads.
     * Bea is MainActivity, whose open Recents list shows the missed call.
     */
    @Test fun callerHangingUpFirstLeavesOneMissedCallInTheOpenRecentsAlsoWhenThePushRepeatsIt() {
        // Taken from MainActivity's provider, so this is the same CallViewModel whose Recents list
        // the screen shows.
        val b = ViewModelProvider(rule.activity)[CallViewModel::class.java]
        rule.runOnUiThread { b.saveProfile("Bea", ids[1]) }
        until { b.connected.value }
        val ada = SignalingClient().apply { connect(AppConfig("Ada", ids[0], users.url)) }
        // The caller must appear online to the callee before the call is initiated.
        until { ids[0] in b.onlineUsers.value }
        ada.initiate("m1", ids[1])
        until { b.liveCall.value?.phase == LivePhase.INCOMING }
        // Lets the incoming-call UI settle before the hang-up arrives.
        rule.waitForIdle()
        ada.hangup("m1", ids[1])
        // Waits until the callee's call is gone and a missed entry is stored.
        until { b.liveCall.value == null && LocalStateStore(app).loadRecents().any { it.missed } }
        // Fails unless the first scrollable list can scroll to a row with the caller's name.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Ada"))
        push("missed_call", "m1")
        // The repeated missed_call push for the same call id must not add a second missed entry.
        assertEquals(listOf("Ada"), LocalStateStore(app).loadRecents().filter { it.missed }.map { it.name })
    }

    @Test fun offlineCalleeGivesTheUnavailableDialogWhoseSimCallDials() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        val telecom = app.getSystemService(TelecomManager::class.java)
        // One enabled call-provider account, with the phone permissions granted above, so that a
        // SIM call can be placed.
        telecom.registerPhoneAccount(PhoneAccountBuilder(PhoneAccountHandle(ComponentName(app, MainActivity::class.java), "1"), "Econet").setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build())
        // Only this user connects, so peer is offline when called.
        val mine = ViewModelProvider(rule.activity)[CallViewModel::class.java]
        rule.runOnUiThread { mine.saveProfile("Ada", ids[0]) }
        until { mine.connected.value }
        mine.startCall(peer)
        until { mine.liveCall.value == null }
        rule.onNodeWithText("Bea is unavailable").assertExists()
        rule.onNodeWithText("SIM call").performClick()
        // The SIM call dials the peer's id, read back as the tel URI's scheme-specific part.
        assertEquals(ids[1], shadowOf(telecom).lastOutgoingCall.address.schemeSpecificPart)
    }

    @Test fun calleeUndercoverFromTheCallerAnswersUnavailable() {
        val (a, b) = twoUsers()
        // The secure store gets a contact for the caller whose networkId is the caller's id. With
        // it, the call must end with Recipient unavailable.
        SecureStateStore(app).upsertContact(ContactEntry("a", "Ada", ids[0], networkId = ids[0]))
        val said = heard(a)
        a.startCall(peer)
        until { "Recipient unavailable" in said && a.liveCall.value == null }
        // The callee never shows a live call.
        assertEquals(null, b.liveCall.value)
    }
}
