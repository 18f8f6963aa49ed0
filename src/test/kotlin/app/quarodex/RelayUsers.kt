package app.quarodex

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Test host: the relay stand-in (`node stubs/relay/server.js`) on a free port of 127.0.0.1 ([url], for TestHost) and two
 * app users on it, Ada ([ids] 0) and Bea ([ids] 1, [peer] in Ada's contacts), each with a CallViewModel; [close] stops them.
 */
class RelayUsers {
    private val port = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    private val relay = ProcessBuilder("node", "stubs/relay/server.js", "$port").inheritIO().start()
    private val app by lazy { ApplicationProvider.getApplicationContext<Application>() }
    private val store = ViewModelStore()
    val ids = (1..2).map { "+26377" + (1_000_000..9_999_999).random() }
    val peer = ContactEntry("b", "Bea", ids[1], networkId = ids[1])
    val main by lazy { provider()[MainViewModel::class.java] }

    fun close() { store.clear(); relay.destroy() }

    private fun provider() = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))

    /** Idles the main looper until [done], for up to ten seconds. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30)); Thread.sleep(30) }
        assertTrue(done())
    }

    /** User [i]'s CallViewModel, signed in with its saved identity and registered with the relay. */
    fun user(i: Int): CallViewModel {
        until { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
        app.getSharedPreferences("4na_config", Context.MODE_PRIVATE).edit()
            .putString("display_name", listOf("Ada", "Bea")[i]).putString("user_id", ids[i]).commit()
        return provider()["u$i", CallViewModel::class.java].also { vm -> until { vm.connected.value } }
    }

    /** Ada and Bea, each seeing the other online. */
    fun twoUsers(): Pair<CallViewModel, CallViewModel> {
        val a = user(0); val b = user(1)
        until { ids[1] in a.onlineUsers.value && ids[0] in b.onlineUsers.value }
        return a to b
    }

    /** Ada's internet call to Bea, answered and CONNECTED on both sides. */
    fun connected(): Pair<CallViewModel, CallViewModel> {
        val (a, b) = twoUsers()
        a.startCall(peer)
        until { b.liveCall.value?.phase == LivePhase.INCOMING }
        b.answer()
        until { a.liveCall.value?.phase == LivePhase.CONNECTED && b.liveCall.value?.phase == LivePhase.CONNECTED }
        return a to b
    }
}
