/*
 * Wraps one Socket.IO connection that carries call setup, WebRTC negotiation, presence, profile
 * cards and short messages between this user and a server. connect() drops any previous socket,
 * builds a new one that keeps reconnecting, and turns each incoming JSON event into a call on one
 * of the public callback properties. Every connect event re-sends registration (with a Firebase ID
 * token and the stored live card) and the privacy list, so state set through setLiveCard and
 * setPrivacyOfflineFor survives reconnects. Outbound methods stamp payloads with the configured
 * user id and display name, and do nothing while config or socket is null. hangup() and
 * disconnect() share a flush deadline so that closing the socket waits for repeated hang-up emits.
 */
package app.quarodex.core.realtime

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import app.quarodex.CALL_SIGNAL_TTL_MS
import app.quarodex.FourNaHangupRelay

import com.google.firebase.auth.FirebaseAuth

import io.socket.client.IO
import io.socket.client.Socket

import org.json.JSONArray
import org.json.JSONObject

/**
 * Callbacks are plain nullable properties, so an event whose callback is null is parsed and
 * dropped. Two handlers still have effects then: call:hangup still reaches the hangup relay, and
 * mail:signal and mail:voice still send their acknowledgement.
 */
class SignalingClient {
    var onConnected: (() -> Unit)? = null
    var onDisconnected: (() -> Unit)? = null

    /**
     * Registration, authentication and delivery errors.
     */
    var onError: ((String) -> Unit)? = null
    var onPresence: ((Set<String>) -> Unit)? = null
    var onProfiles: ((Map<String, LiveCard>) -> Unit)? = null
    var onIncomingCall: ((IncomingSignal) -> Unit)? = null
    /**
     * Arguments are callId, sender id, display name (the sender id when absent) and createdAt in
     * epoch milliseconds (the receipt time when absent).
     */
    var onMissedCall: ((String, String, String, Long) -> Unit)? = null
    var onCallReaching: ((String) -> Unit)? = null
    var onCallRinging: ((String) -> Unit)? = null
    var onCallAccepted: ((String, String) -> Unit)? = null
    var onCallRejected: ((String, String) -> Unit)? = null
    var onCallUnavailable: ((String, String) -> Unit)? = null
    var onCallCancelled: ((String, String) -> Unit)? = null
    var onHangup: ((String, String) -> Unit)? = null
    var onVideoRequest: ((String, String) -> Unit)? = null
    var onVideoAccepted: ((String, String) -> Unit)? = null
    var onVideoDeclined: ((String, String) -> Unit)? = null
    var onVideoStopped: ((String, String) -> Unit)? = null
    /**
     * Arguments are callId, sender id and the SDP text; onAnswer below takes the same three.
     */
    var onOffer: ((String, String, String) -> Unit)? = null
    var onAnswer: ((String, String, String) -> Unit)? = null
    /**
     * Arguments are callId, sender id, sdpMid (null when it is JSON null or blank), sdpMLineIndex
     * (0 when absent) and the candidate string.
     */
    var onIce: ((String, String, String?, Int, String) -> Unit)? = null
    /**
     * Fed by both mail:signal and call-signal events; only mail:signal fills messageId and the
     * timestamps.
     */
    var onCallSignal: ((CallSignalSignal) -> Unit)? = null
    var onMailAck: ((String) -> Unit)? = null
    /**
     * Fed by both mail:voice and voice-note events; only mail:voice fills messageId, kind and
     * createdAt.
     */
    var onVoiceNote: ((VoiceNoteSignal) -> Unit)? = null

    /**
     * Null before connect() and straight after disconnect(); each outbound path reads it and
     * returns early when it is null.
     */
    private var socket: Socket? = null
    /**
     * Set by connect(); setLiveCard replaces its displayName, which later registrations and
     * payloads then use.
     */
    private var config: AppConfig? = null
    // Latest live card, (re)sent on every (re)registration.
    private var liveCard: LiveCard? = null

    /**
     * Calling disconnect() first removes the old socket's listeners, so two sockets never deliver
     * events into the same callbacks.
     */
    fun connect(newConfig: AppConfig) {
        disconnect()
        config = newConfig
        // Socket.IO creation throws for malformed configured endpoints; treat
        // that as a retryable disconnect.
        runCatching {
            // Reconnects with no practical limit, waiting from 500 ms up to a 5 s cap between
            // tries, with a 5 s connect timeout.
            val options = IO.Options().apply {
                reconnection = true
                reconnectionAttempts = Int.MAX_VALUE
                reconnectionDelay = 500
                reconnectionDelayMax = 5_000
                timeout = 5_000
            }
            val newSocket = IO.socket(newConfig.serverUrl, options)
            // Stored before the handlers run, so emitRegister and emitPrivacy inside the connect
            // handler find this socket.
            socket = newSocket

            newSocket.on(Socket.EVENT_CONNECT) {
                // Runs on the first connect and on each reconnect, so the server always gets
                // registration and the privacy list again before the listener is told.
                emitRegister()
                emitPrivacy()
                onConnected?.invoke()
            }
            newSocket.on(Socket.EVENT_DISCONNECT) {
                onDisconnected?.invoke()
            }
            newSocket.on(Socket.EVENT_CONNECT_ERROR) { args ->
                onDisconnected?.invoke()
                args.firstOrNull()?.let { Log.d("4NA_SOCKET", "Transient reconnect: $it") }
            }
            newSocket.on("registration:error") { args ->
                val data = args.firstOrNull() as? JSONObject
                onError?.invoke(data?.optString("reason", "4NA registration failed") ?: "4NA registration failed")
            }
            newSocket.on("presence") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                // A missing online array gives an empty set, so onPresence is still called and
                // everyone appears offline.
                val array = data.optJSONArray("online") ?: JSONArray()
                onPresence?.invoke(buildSet {
                    for (index in 0 until array.length()) add(array.optString(index))
                })
            }
            newSocket.on("profiles") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                // Keys are user ids. Blank keys, non-object values, cards that throw while parsing
                // and cards with a blank userId are skipped. The map is keyed by the JSON key, not
                // by card.userId.
                val parsed = buildMap {
                    val keys = data.keys()
                    while (keys.hasNext()) {
                        val userId = keys.next()?.toString().orEmpty()
                        if (userId.isBlank()) continue
                        val obj = data.optJSONObject(userId) ?: continue
                        val card = runCatching { LiveCard.fromJson(obj) }.getOrNull() ?: continue
                        if (card.userId.isBlank()) continue
                        put(userId, card)
                    }
                }
                onProfiles?.invoke(parsed)
            }
            newSocket.on("call:incoming") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                // Display name falls back to the sender id and priority to NORMAL; a blank or
                // absent signal text becomes null.
                onIncomingCall?.invoke(
                    IncomingSignal(
                        callId = data.optString("callId"),
                        from = data.optString("from"),
                        displayName = data.optString("displayName", data.optString("from")),
                        priority = data.optString("priority", "NORMAL"),
                        signalText = data.optString("signal").takeIf { it.isNotBlank() }
                    )
                )
            }
            newSocket.on("missed:call") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onMissedCall?.invoke(
                    data.optString("callId"),
                    data.optString("from"),
                    data.optString("displayName", data.optString("from")),
                    data.optLong("createdAt", System.currentTimeMillis())
                )
            }
            newSocket.on("call:reaching") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onCallReaching?.invoke(data.optString("callId"))
            }
            newSocket.on("call:ringing") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onCallRinging?.invoke(data.optString("callId"))
            }
            newSocket.on("call:accepted") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onCallAccepted?.invoke(data.optString("callId"), data.optString("from"))
            }
            newSocket.on("call:rejected") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onCallRejected?.invoke(data.optString("callId"), data.optString("from"))
            }
            newSocket.on("call:unavailable") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                // The reason falls back to a fixed message when the server sends none; call:cancel
                // does the same with "cancelled".
                onCallUnavailable?.invoke(data.optString("callId"), data.optString("reason", "Recipient unavailable"))
            }
            newSocket.on("call:cancel") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onCallCancelled?.invoke(data.optString("callId"), data.optString("reason", "cancelled"))
            }
            newSocket.on("webrtc:offer") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onOffer?.invoke(data.optString("callId"), data.optString("from"), data.optString("sdp"))
            }
            newSocket.on("webrtc:answer") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onAnswer?.invoke(data.optString("callId"), data.optString("from"), data.optString("sdp"))
            }
            newSocket.on("webrtc:ice") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onIce?.invoke(
                    data.optString("callId"),
                    data.optString("from"),
                    if (data.isNull("sdpMid")) null else data.optString("sdpMid").takeIf { it.isNotBlank() },
                    data.optInt("sdpMLineIndex", 0),
                    data.optString("candidate")
                )
            }
            // Tells the listener, then relays the remote hangup for the call id.
            newSocket.on("call:hangup") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                // The listener runs first, then the relay gets the same callId; the relay runs
                // even when onHangup is null.
                onHangup?.invoke(data.optString("callId"), data.optString("from"))
                FourNaHangupRelay.dispatch(data.optString("callId"))
            }
            newSocket.on("video:request") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onVideoRequest?.invoke(data.optString("callId"), data.optString("from"))
            }
            newSocket.on("video:accept") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onVideoAccepted?.invoke(data.optString("callId"), data.optString("from"))
            }
            newSocket.on("video:decline") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onVideoDeclined?.invoke(data.optString("callId"), data.optString("from"))
            }
            newSocket.on("video:stop") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onVideoStopped?.invoke(data.optString("callId"), data.optString("from"))
            }
            newSocket.on("mail:signal") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                val messageId = data.optString("messageId")
                // createdAt defaults to now and expiresAt to now plus CALL_SIGNAL_TTL_MS, e.g. a
                // signal received at 10_000 with a TTL of 60_000 expires at 70_000.
                onCallSignal?.invoke(
                    CallSignalSignal(
                        from = data.optString("from"),
                        displayName = data.optString("displayName", data.optString("from")),
                        text = data.optString("text"),
                        messageId = messageId,
                        createdAt = data.optLong("createdAt", System.currentTimeMillis()),
                        expiresAt = data.optLong("expiresAt", System.currentTimeMillis() + CALL_SIGNAL_TTL_MS)
                    )
                )
                // The ack goes out only after the callback returns and only for a non-blank id. It
                // uses whatever socket is current, so nothing is sent once disconnect() has
                // cleared the field.
                if (messageId.isNotBlank()) currentSocketEmitAck(messageId)
            }
            newSocket.on("mail:voice") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                val messageId = data.optString("messageId")
                onVoiceNote?.invoke(
                    VoiceNoteSignal(
                        from = data.optString("from"),
                        displayName = data.optString("displayName", data.optString("from")),
                        durationSeconds = data.optInt("durationSeconds", 1),
                        base64Audio = data.optString("audio"),
                        messageId = messageId,
                        kind = data.optString("kind", "note"),
                        createdAt = data.optLong("createdAt", System.currentTimeMillis())
                    )
                )
                if (messageId.isNotBlank()) currentSocketEmitAck(messageId)
            }
            newSocket.on("mail:ack") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                val messageId = data.optString("messageId")
                // Acks without a message id are ignored.
                if (messageId.isNotBlank()) {
                    onMailAck?.invoke(messageId)
                }
            }
            newSocket.on("mail:error") { args ->
                val data = args.firstOrNull() as? JSONObject
                onError?.invoke(
                    data?.optString("reason", "4NA message could not be delivered")
                        ?: "4NA message could not be delivered"
                )
            }
            newSocket.on("call-signal:error") { args ->
                val data = args.firstOrNull() as? JSONObject
                onError?.invoke(
                    data?.optString("reason", "Call Signal could not be delivered")
                        ?: "Call Signal could not be delivered"
                )
            }
            newSocket.on("voice-note:error") { args ->
                val data = args.firstOrNull() as? JSONObject
                onError?.invoke(
                    data?.optString("reason", "Voice note could not be delivered")
                        ?: "Voice note could not be delivered"
                )
            }

            // This event carries no messageId or timestamps, so the signal keeps the class
            // defaults for those fields and no ack is sent.
            newSocket.on("call-signal") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onCallSignal?.invoke(
                    CallSignalSignal(
                        from = data.optString("from"),
                        displayName = data.optString("displayName", data.optString("from")),
                        text = data.optString("text")
                    )
                )
            }
            newSocket.on("voice-note") { args ->
                val data = args.firstOrNull() as? JSONObject ?: return@on
                onVoiceNote?.invoke(
                    VoiceNoteSignal(
                        from = data.optString("from"),
                        displayName = data.optString("displayName", data.optString("from")),
                        durationSeconds = data.optInt("durationSeconds", 1),
                        base64Audio = data.optString("audio")
                    )
                )
            }
            // Connecting only after every handler is attached means no early event arrives without
            // a listener.
            newSocket.connect()
        }.onFailure { error ->
            onDisconnected?.invoke()
            Log.w("4NA_SOCKET", "Connection setup retryable failure", error)
        }
    }

    // Until this time, disconnect() defers closing the socket so a pending
    // call:hangup can still be sent.
    private var hangupFlushUntil: Long = 0
    /**
     * Bound to the main looper, so delayed socket closes and hang-up repeats run on the main
     * thread.
     */
    private val endHandler = Handler(Looper.getMainLooper())

    /**
     * Clears the field at once, so every later emit becomes a no-op. The old socket closes now, or
     * when the hang-up flush window ends. Example: hangup() at 1000 ms sets the deadline to 2500;
     * disconnect() at 1200 closes after 1300 ms.
     */
    fun disconnect() {
        val socketToClose = socket ?: return
        socket = null
        // A deadline already in the past gives a negative value, which is clamped to 0 so the
        // socket closes immediately.
        val delay = (hangupFlushUntil - SystemClock.elapsedRealtime()).coerceAtLeast(0)
        val close = Runnable {
            // Listeners are removed before disconnecting, so the closing socket's own disconnect
            // event never reaches onDisconnected.
            socketToClose.off()
            socketToClose.disconnect()
        }
        if (delay > 0) {
            endHandler.postDelayed(close, delay)
        } else {
            close.run()
        }
    }

    /**
     * Config and socket are captured before the token request, and the register payload goes to
     * that captured socket when the token arrives. getIdToken(false) returns the cached token
     * unless it has expired.
     */
    private fun emitRegister() {
        val activeConfig = config ?: return
        val activeSocket = socket ?: return
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            onError?.invoke("Sign in to 4NA before connecting")
            return
        }
        user.getIdToken(false).addOnSuccessListener { tokenResult ->
            val idToken = tokenResult.token.orEmpty()
            if (idToken.isBlank()) {
                onError?.invoke("Unable to authenticate this 4NA connection")
                return@addOnSuccessListener
            }
            val payload = JSONObject().apply {
                put("userId", activeConfig.userId)
                put("displayName", activeConfig.displayName)
                put("firebaseUid", user.uid)
                put("firebaseIdToken", idToken)
                put("linkedNumbers", JSONArray(activeConfig.linkedNumbers))
                // Without a stored card, a minimal card built from the configured id and display
                // name is sent.
                put("card", (liveCard ?: LiveCard(activeConfig.userId, activeConfig.displayName)).networkJson())
            }
            activeSocket.emit("register", payload)
        }.addOnFailureListener { error ->
            onError?.invoke(error.localizedMessage ?: "Unable to authenticate this 4NA connection")
        }
    }

    // Force a fresh register with current state when connected.
    fun refreshRegistration() {
        // While disconnected this does nothing; the next connect event registers anyway.
        if (socket?.connected() == true) emitRegister()
    }

    // Who should currently see us as offline.
    private var privacyOfflineFor: Set<String> = emptySet()

    fun setPrivacyOfflineFor(ids: Set<String>) {
        // Ids are trimmed, blanks are dropped and duplicates collapse in the set. The list is sent
        // now if connected, and otherwise on the next connect.
        privacyOfflineFor = ids.map { it.trim() }.filter { it.isNotBlank() }.toSet()
        emitPrivacy()
    }

    // Tell a caller that we are unavailable to them.
    fun privacyUnavailable(callId: String, to: String) {
        // Unlike emit(), this payload carries no displayName.
        val activeConfig = config ?: return
        val activeSocket = socket ?: return
        activeSocket.emit(
            "privacy:unavailable",
            JSONObject().apply {
                put("callId", callId)
                put("to", to)
                put("from", activeConfig.userId)
            }
        )
    }

    private fun emitPrivacy() {
        val activeSocket = socket ?: return
        // Skipped while not connected, because the connect handler re-sends the current list.
        if (!activeSocket.connected()) return
        activeSocket.emit(
            "privacy:update",
            JSONObject().apply {
                put("offlineFor", JSONArray(privacyOfflineFor.toList()))
            }
        )
    }

    // Stores the card and syncs it to the server.
    fun setLiveCard(card: LiveCard) {
        // Stored even without config, so the first registration after connect() sends this card.
        liveCard = card
        val activeConfig = config ?: return
        // Register under the card's display name.
        config = activeConfig.copy(displayName = card.displayName)
        val activeSocket = socket ?: return
        activeSocket.emit(
            "profile:update",
            JSONObject().apply {
                put("userId", activeConfig.userId)
                // The card's own userId is replaced by the configured one, so a card cannot be
                // published under another id.
                put("card", card.copy(userId = activeConfig.userId).networkJson())
            }
        )
    }

    /**
     * A null signal is sent as an empty string; the receiving handler turns a blank signal back
     * into null.
     */
    fun initiate(callId: String, to: String, priority: String = "NORMAL", signalText: String? = null) {
        emit("call:initiate", callId, to) {
            put("priority", priority)
            put("signal", signalText ?: "")
        }
    }

    fun accept(callId: String, to: String) = emit("call:accept", callId, to)
    fun reject(callId: String, to: String) = emit("call:reject", callId, to)
    fun hangup(callId: String, to: String) {
        val activeConfig = config ?: return
        val activeSocket = socket ?: return
        // Emit the hang-up (and brief retry copies) directly; disconnect()
        // defers closing the socket until this flush window has passed.
        hangupFlushUntil = SystemClock.elapsedRealtime() + 1500L
        val payload = JSONObject().apply {
            put("callId", callId)
            put("to", to)
            put("from", activeConfig.userId)
            put("displayName", activeConfig.displayName)
        }
        activeSocket.emit("call:hangup", payload)
        // Repeat the hang-up shortly after while the socket is still connected.
        for (delay in longArrayOf(250, 750)) {
            endHandler.postDelayed({
                if (activeSocket.connected()) activeSocket.emit("call:hangup", payload)
            }, delay)
        }
    }
    fun requestVideo(callId: String, to: String) = emit("video:request", callId, to)
    fun acceptVideo(callId: String, to: String) = emit("video:accept", callId, to)
    fun declineVideo(callId: String, to: String) = emit("video:decline", callId, to)
    fun stopVideo(callId: String, to: String) = emit("video:stop", callId, to)
    fun sendOffer(callId: String, to: String, sdp: String) = emit("webrtc:offer", callId, to) { put("sdp", sdp) }
    fun sendAnswer(callId: String, to: String, sdp: String) = emit("webrtc:answer", callId, to) { put("sdp", sdp) }
    fun sendIce(callId: String, to: String, sdpMid: String?, line: Int, candidate: String) = emit("webrtc:ice", callId, to) {
        // A null sdpMid is written as JSON null rather than omitted, so the key is always present.
        put("sdpMid", sdpMid ?: JSONObject.NULL); put("sdpMLineIndex", line); put("candidate", candidate)
    }
    fun sendCallSignal(to: String, text: String, messageId: String, createdAt: Long, expiresAt: Long) {
        val activeConfig = config ?: return
        val activeSocket = socket ?: return
        // Caller supplies messageId and timestamps; the receiver echoes messageId back in
        // mail:ack, which drives onMailAck.
        val payload = JSONObject().apply { put("messageId", messageId); put("to", to); put("from", activeConfig.userId); put("displayName", activeConfig.displayName); put("text", text); put("createdAt", createdAt); put("expiresAt", expiresAt) }
        activeSocket.emit("mail:signal", payload)
    }

    fun sendVoiceNote(to: String, durationSeconds: Int, base64Audio: String, messageId: String, kind: String, createdAt: Long) {
        val activeConfig = config ?: return
        val activeSocket = socket ?: return
        // The audio travels inline as base64 in a single event, so payload size grows with the
        // recording.
        val payload = JSONObject().apply { put("messageId", messageId); put("to", to); put("from", activeConfig.userId); put("displayName", activeConfig.displayName); put("durationSeconds", durationSeconds); put("audio", base64Audio); put("kind", kind); put("createdAt", createdAt) }
        activeSocket.emit("mail:voice", payload)
    }

    private fun currentSocketEmitAck(messageId: String) {
        // Sent to the current socket, not the one that delivered the message.
        socket?.emit("mail:ack", JSONObject().apply { put("messageId", messageId) })
    }

    /**
     * Shared builder for call, video and WebRTC events; it does nothing when config or socket is
     * missing. extra runs last, so it can add keys and can also overwrite the standard ones.
     */
    private fun emit(
        event: String,
        callId: String,
        to: String,
        extra: JSONObject.() -> Unit = {}
    ) {
        val activeConfig = config ?: return
        val activeSocket = socket ?: return
        val payload = JSONObject().apply {
            put("callId", callId)
            put("to", to)
            put("from", activeConfig.userId)
            put("displayName", activeConfig.displayName)
            extra()
        }
        activeSocket.emit(event, payload)
    }
}
