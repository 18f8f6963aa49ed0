package app.quarodex

import android.app.Application
import android.app.NotificationManager
import android.media.AudioManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Internet calls between two app users through the relay stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class InternetCallTest {
    private val users = RelayUsers()
    @get:Rule(order = 0) val host = TestHost(server = users.url)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val peer = users.peer
    private val main by lazy { users.main }

    @After fun close() = users.close()

    private fun until(done: () -> Boolean) = users.until(done)

    private fun twoUsers() = users.twoUsers()

    @Test fun placeAnswerAndEndACallFromThePreCallSheet() {
        val (a, b) = twoUsers()
        val pending = mutableStateOf<ContactEntry?>(null)
        rule.activity.setContent { InternetPreCallSheet(pending, a); IncomingCallHost(b, main, AnswerCallAction(b), LiveCallNoOp16) }
        pending.value = peer
        rule.onNodeWithText("URGENT").performClick()
        rule.onNodeWithText("Call").performClick()
        until { b.liveCall.value?.phase == LivePhase.INCOMING && a.liveCall.value?.phase == LivePhase.RINGING }
        assertEquals(CallPriority.URGENT, b.liveCall.value?.priority)
        rule.onNodeWithContentDescription("Answer").performClick()
        until { a.liveCall.value?.phase == LivePhase.CONNECTED && b.liveCall.value?.phase == LivePhase.CONNECTED }
        rule.onNodeWithText("Speaker").performClick()
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        rule.waitForIdle()
        val ongoing = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        ongoing.actions.single { it.title == "End call" }.actionIntent.send()
        until { a.liveCall.value == null && b.liveCall.value == null }
    }
}
