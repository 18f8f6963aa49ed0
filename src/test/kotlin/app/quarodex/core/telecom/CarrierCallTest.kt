/*
 * Drives carrier calls through TelecomHost, which records the commands sent back to the calls as
 * strings such as holdCall:c1. Each test adds a call in some state and then acts through the
 * notification's PendingIntents or through the CarrierInCallActivity that the service started. It
 * then checks the recorded commands, the service's audio state, the notifications, the
 * LocalStateStore recents and the CallNoteStore notes. createEmptyComposeRule finds the content of
 * whatever activity ActivityScenario launches, so screen() is called after the service has started
 * the in-call activity.
 */
package app.quarodex.core.telecom

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Looper
import android.telecom.Call
import android.telecom.CallAudioState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import app.quarodex.CallNoteStore
import app.quarodex.CarrierInCallActivity
import app.quarodex.LocalStateStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Carrier calls as Telecom hands them to FonaInCallService: notification, in-call screen, history, notes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CarrierCallTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val host = TelecomHost()
    private val notifications get() = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications
    private val number = "+263771234567"

    /**
     * Destroying the controller after each test keeps call state from carrying over to the next
     * test.
     */
    @After fun unbind() { host.controller.destroy() }

    private fun tap(extra: String) {
        // Exactly one notification must exist; its action's PendingIntent sits in the extras under
        // the given key, and idling the main looper lets the target run.
        notifications.single().extras.getParcelable(extra, PendingIntent::class.java)!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Launches the activity the service last started, so the compose rule can find its content.
     */
    private fun screen(): ActivityScenario<CarrierInCallActivity> = ActivityScenario.launch(shadowOf(host.app).nextStartedActivity)

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun incomingCallIsAnsweredShownAndHungUp() {
        TelecomHost.knowContact("Tendai Moyo")
        val call = host.add(number, Call.STATE_RINGING)
        assertNotNull(notifications.single().fullScreenIntent)
        tap(Notification.EXTRA_ANSWER_INTENT)
        // Commands read method:callId:args; 0 is the audio-only video state.
        assertTrue("answerCall:c1:0" in host.commands)
        host.move(call, Call.STATE_ACTIVE)
        screen().use { scenario ->
            rule.onNodeWithText("Tendai Moyo").assertExists()
            // The screen shows the route in capitals with single spaces, while the stored recent
            // keeps mixed case with wider spacing.
            rule.onNodeWithText("MOBILE | NETONE").assertExists()
            click("Hang up")
            assertTrue("disconnectCall:c1" in host.commands)
            // Once Telecom reports the call ended, the activity finishes and the notification goes
            // away.
            host.end(call)
            rule.waitForIdle()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        assertTrue(notifications.isEmpty())
    }

    @Test fun controlsReachTheServiceAndTheCalls() {
        val first = host.add(number, Call.STATE_ACTIVE)
        screen().use {
            click("Mute")
            // Mute and Speaker act on the service's audio state, not on a Call.
            assertTrue(host.service.callAudioState.isMuted)
            click("Speaker")
            assertEquals(CallAudioState.ROUTE_SPEAKER, host.service.callAudioState.route)
            click("Keypad")
            click("5")
            click("Hide keypad")
            click("More")
            click("Hold")
            // Hold only sends holdCall; the test itself moves the call to HOLDING, as Telecom
            // would.
            host.move(first, Call.STATE_HOLDING)
            // A second active call that can be conferenced with the first; its id c2 shows up in
            // the commands below.
            host.add("+263712000111", Call.STATE_ACTIVE, "c2", conferenceableWith = first)
            rule.onNodeWithText("1 other call").assertExists()
            click("More")
            click("Swap calls")
            click("More")
            click("Merge calls")
        }
        // containsAll only: the order of commands and any extra ones are not checked.
        val expected = listOf("playDtmfTone:c1:5", "holdCall:c1", "holdCall:c2", "unholdCall:c1", "conference:c1:c2")
        assertTrue(host.commands.toString(), host.commands.containsAll(expected))
    }

    @Test fun declineAndHangUpFromTheNotification() {
        val ringing = host.add(number, Call.STATE_RINGING)
        tap(Notification.EXTRA_DECLINE_INTENT)
        host.end(ringing)
        host.add(number, Call.STATE_ACTIVE, "c2")
        tap(Notification.EXTRA_HANG_UP_INTENT)
        // An exact list: a reject with no text message (false, null), then a disconnect of the
        // second call, and nothing else.
        assertEquals(listOf("rejectCall:c1:false:null", "disconnectCall:c2"), host.commands)
    }

    @Test fun missedCallIsKeptInHistory() {
        TelecomHost.knowContact("Tendai Moyo")
        // A ringing call that ends without being answered is recorded as missed.
        host.end(host.add(number, Call.STATE_RINGING))
        val recent = LocalStateStore(host.app).loadRecents().single()
        // missed is compared as text so that all four fields fit in one list assertion.
        assertEquals(listOf("Tendai Moyo", "INCOMING", "true", "Mobile  |  NetOne"), listOf(recent.name, recent.direction.name, "${recent.missed}", recent.routeLabel))
    }

    @Test fun noteTypedDuringTheCallIsSaved() {
        host.add(number, Call.STATE_ACTIVE)
        screen().use {
            click("Notes")
            rule.onNodeWithText("Call note").performTextInput("Bring the invoice")
            click("Save note")
            rule.onNodeWithText("Last call note").assertExists()
            rule.onNodeWithText("Bring the invoice").assertExists()
        }
        assertEquals("Bring the invoice", CallNoteStore(host.app).latestFor(number)?.text)
    }

    @Test fun serviceCodesAreLeftOutOfHistory() {
        // Ending a call to a service code leaves recents empty.
        host.end(host.add("*123#", Call.STATE_RINGING))
        assertTrue(LocalStateStore(host.app).loadRecents().isEmpty())
    }

    @Test fun unbindingMidCallClearsTheCallAndKeepsItsHistory() {
        host.add(number, Call.STATE_RINGING)
        // Destroying the controller while the call rings sets the state to null and cancels the
        // notification, yet the call is still saved as missed.
        host.controller.destroy()
        assertEquals(null, CarrierCallController.state.value)
        assertTrue(notifications.isEmpty())
        assertTrue(LocalStateStore(host.app).loadRecents().single().missed)
    }

    @Test fun bringToForegroundWithDialpadOpensTheKeypad() {
        host.add(number, Call.STATE_DIALING)
        // Consumes the activity started when the call was added, so screen() launches the one that
        // onBringToForeground starts.
        shadowOf(host.app).nextStartedActivity
        // true asks for the dialpad, so the screen opens with the keypad already shown.
        host.service.onBringToForeground(true)
        screen().use { rule.onNodeWithText("Hide keypad").assertExists() }
    }

    @Test fun unsavedNoteIsKeptWhenTheCallEnds() {
        val call = host.add(number, Call.STATE_ACTIVE)
        screen().use {
            click("Notes")
            rule.onNodeWithText("Call note").performTextInput("Call back Friday")
            // The call ends with unsaved text in the note field, and the note is still written to
            // CallNoteStore.
            host.end(call)
            rule.waitForIdle()
        }
        assertEquals("Call back Friday", CallNoteStore(host.app).latestFor(number)?.text)
    }
}
