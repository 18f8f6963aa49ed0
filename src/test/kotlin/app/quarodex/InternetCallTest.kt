package app.quarodex

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import java.net.Socket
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
    private val port = ServerSocket(0).use { it.localPort }
    private val url = "http://127.0.0.1:$port"
    private val relay = ProcessBuilder("node", "stubs/relay/server.js", "$port").inheritIO().start()
    @get:Rule(order = 0) val host = TestHost(server = url)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = ViewModelStore()
    private val ids = (1..2).map { "+26377" + (1_000_000..9_999_999).random() }
    private val peer = ContactEntry("b", "Bea", ids[1], networkId = ids[1])
    private val main by lazy { provider()[MainViewModel::class.java] }

    @After fun close() { store.clear(); relay.destroy() }

    private fun provider() = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))

    /** Idles the main looper until [done], for up to ten seconds. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30)); Thread.sleep(30) }
        assertTrue(done())
    }

    /** Saves the identity [i] as the user would, so the next CallViewModel signs in with it. */
    private fun identity(i: Int) {
        until { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
        app.getSharedPreferences("4na_config", Context.MODE_PRIVATE).edit()
            .putString("display_name", listOf("Ada", "Bea")[i]).putString("user_id", ids[i]).commit()
    }

    /** User [i]'s CallViewModel, registered with the relay. */
    private fun user(i: Int): CallViewModel {
        identity(i)
        return provider()["u$i", CallViewModel::class.java].also { vm -> until { vm.connected.value } }
    }

    private fun twoUsers(): Pair<CallViewModel, CallViewModel> {
        val a = user(0); val b = user(1)
        until { ids[1] in a.onlineUsers.value && ids[0] in b.onlineUsers.value }
        return a to b
    }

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
