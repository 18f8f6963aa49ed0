/*
 * Starts the Node relay script on a free local port and checks that a CallViewModel, built after a
 * display name is saved, connects to it. It then checks that a second SignalingClient, registered
 * under another id and name, shows up in the view model's online users and profiles. TestHost gets
 * the same URL, so the app talks to this relay. The relay process is destroyed in finally, even
 * when an assertion fails.
 */
package app.quarodex

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.quarodex.core.realtime.AppConfig
import app.quarodex.core.realtime.SignalingClient
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RelayRegistrationTest {
    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed at once so the relay
     * script can bind it.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val url = "http://127.0.0.1:$port"
    @get:Rule val host = TestHost(server = url)

    /** Polls [done] for up to ten seconds. */
    private fun waitFor(done: () -> Boolean): Boolean {
        // done() is called once more after the loop, so a condition that turns true at the
        // deadline still counts. A timeout returns false rather than throwing, and callers wrap
        // the result in assertTrue.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(50)
        return done()
    }

    @Test fun registersWithTheRelayAndSeesASecondClient() {
        val relay = ProcessBuilder("node", "stubs/relay/server.js", "$port").inheritIO().start()
        try {
            // A successful connect means the relay is listening; until then Socket throws and
            // runCatching reports failure.
            assertTrue(waitFor { runCatching { Socket("127.0.0.1", port).close() }.isSuccess })
            val app = ApplicationProvider.getApplicationContext<Application>()
            // commit writes synchronously, so the name is stored before the view model is
            // constructed on the next line.
            app.getSharedPreferences("4na_config", Context.MODE_PRIVATE).edit().putString("display_name", "Ada").commit()
            val vm = CallViewModel(app)
            assertTrue(waitFor { vm.connected.value })
            val other = SignalingClient().apply { connect(AppConfig("Bea", "+263770000002", url)) }
            assertTrue(waitFor { "+263770000002" in vm.onlineUsers.value && vm.profiles.value["+263770000002"]?.displayName == "Bea" })
            // The second client is disconnected and the view model backgrounded before the relay
            // process is destroyed.
            other.disconnect()
            vm.onAppBackground()
        } finally {
            relay.destroy()
        }
    }
}
