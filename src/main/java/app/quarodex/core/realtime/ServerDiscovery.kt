package app.quarodex.core.realtime

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ServerDiscovery — automatic server finder on the local network.
 *
 * How it works:
 *   1. Client broadcasts a UDP packet on the LAN: "4NA_DISCOVER_V1"
 *   2. The server listens on port 3001 and replies: "4NA_SERVER:http://192.168.x.x:3001"
 *   3. Client parses the reply URL.
 *
 * If no server answers within the timeout, returns null.
 */
class ServerDiscovery {

    companion object {
        const val DISCOVERY_PORT = 3001
        const val RESPONSE_PREFIX = "4NA_SERVER:"
    }

    /**
     * Tries to find the server on the local network.
     * Runs the UDP broadcast on an IO thread.
     * @param timeoutMs How long to wait for a response — default 1800ms
     * @return The server base URL (e.g. "http://192.168.1.50:3001") or null
     */
    suspend fun discover(timeoutMs: Int = 1800): String? = withContext(Dispatchers.IO) {
        val message = "4NA_DISCOVER_V1".toByteArray(Charsets.UTF_8)
        DatagramSocket().use { socket ->
            socket.broadcast = true
            socket.soTimeout = timeoutMs
            val broadcastAddr = InetAddress.getByName("255.255.255.255")
            val outPacket = DatagramPacket(
                message, message.size,
                broadcastAddr, DISCOVERY_PORT
            )
            // A failed broadcast means there is nothing to wait for.
            if (runCatching { socket.send(outPacket) }.isFailure) return@use null

            val buf = ByteArray(512)
            val inPacket = DatagramPacket(buf, buf.size)
            try {
                socket.receive(inPacket)
                val response = String(inPacket.data, 0, inPacket.length)
                    .trim().takeIf { it.startsWith(RESPONSE_PREFIX) }
                    ?.removePrefix(RESPONSE_PREFIX)
                    ?.trim()
                response?.takeIf { it.startsWith("http") }
            } catch (_: SocketTimeoutException) {
                null
            } catch (_: Throwable) {
                null
            }
        }
    }
}
