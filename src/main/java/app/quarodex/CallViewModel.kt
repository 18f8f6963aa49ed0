/*
 * Holds the app's whole calling state for the UI and keeps it current from two sources: user
 * actions (profile and card edits, placing, answering and ending calls, video, recording,
 * interpreter, call signals and voice notes) and callbacks from the signaling client and the
 * WebRTC audio client. The shared state is the single nullable _liveCall. Nearly every action and
 * callback first checks that the callId, and usually the peer, match it, so events for any other
 * call are ignored. A call moves through signaling first (initiate or accept), then the WebRTC
 * offer, answer and ICE exchange carried over signaling, and the peer connection state finally
 * marks it CONNECTED or clears it. The WebRTC client is built lazily, and its PCM callbacks are
 * rewired each time recording or the interpreter starts or stops.
 */
package app.quarodex

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.quarodex.core.realtime.AppConfig
import app.quarodex.core.realtime.AppConfigStore
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.realtime.LiveCardStore
import app.quarodex.core.realtime.ServerDiscovery
import app.quarodex.core.realtime.SignalingClient
import app.quarodex.core.telecom.PhoneNumberNormalizer
import app.quarodex.core.webrtc.WebRtcAudioClient
import app.quarodex.interpreter.InterpreterManager
import app.quarodex.interpreter.InterpreterState
import java.util.UUID
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

/**
 * Helper objects receive this instance (VoiceNoteSender, VoiceNoteReceiver,
 * IncomingCallSignalHandler, OfferResender), which is why several flows and stores are internal
 * rather than private.
 */
class CallViewModel(application: Application) : AndroidViewModel(application) {
    private val store = AppConfigStore(application)
    internal val secureStore = SecureStateStore(application)
    private val spamStore = SpamProtectionStore(application)
    private val cardStore = LiveCardStore(application)
    @Volatile private var autoConnectScheduled = false
    internal val signaling = SignalingClient()
    private val discovery = ServerDiscovery()
    /**
     * LazyThreadSafetyMode.NONE does no locking around creation. The client is built on first
     * access, and bindWebRtcCallbacks wires it to this view model before anyone can use it.
     */
    private val webRtcLazy = lazy(LazyThreadSafetyMode.NONE) {
        WebRtcAudioClient(application).apply {
            bindWebRtcCallbacks(this)
        }
    }
    /**
     * Reading this getter creates the client. refreshPcmConsumers and onCleared check
     * webRtcLazy.isInitialized() instead, so that they never build a client only to reconfigure or
     * release it.
     */
    private val webRtc: WebRtcAudioClient get() = webRtcLazy.value
    private val phoneNormalizer = PhoneNumberNormalizer(application)
    private val internetCallRecorder = InternetCallRecorder(application)
    private val interpreterManager = InterpreterManager(application)

    /**
     * The config is read from storage at construction, and the card is loaded against that config,
     * so both flows hold values before any collector subscribes.
     */
    private val _config = MutableStateFlow(store.load())
    val config: StateFlow<AppConfig> = _config
    private val _myCard = MutableStateFlow(cardStore.load(_config.value))
    val myCard: StateFlow<LiveCard> = _myCard
    private val _profiles = MutableStateFlow<Map<String, LiveCard>>(emptyMap())
    val profiles: StateFlow<Map<String, LiveCard>> = _profiles
    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected
    private val _discovering = MutableStateFlow(false)
    val discovering: StateFlow<Boolean> = _discovering
    private val _onlineUsers = MutableStateFlow<Set<String>>(emptySet())
    val onlineUsers: StateFlow<Set<String>> = _onlineUsers
    private val _liveCall = MutableStateFlow<LiveCall?>(null)
    val liveCall: StateFlow<LiveCall?> = _liveCall
    /**
     * There is no replay, so a message emitted while nothing collects is lost. tryEmit never
     * suspends and reports failure only when subscribers exist and all 8 buffer slots are full.
     */
    internal val _message = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val message: SharedFlow<String> = _message.asSharedFlow()
    /** Incoming voice notes. */
    internal val _incomingVoiceNote = MutableSharedFlow<ReceivedVoiceNote>(extraBufferCapacity = 4)
    val incomingVoiceNote: SharedFlow<ReceivedVoiceNote> = _incomingVoiceNote.asSharedFlow()
    /** Emits message ids acknowledged by the relay. */
    private val _voiceDelivery = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val voiceDelivery: SharedFlow<String> = _voiceDelivery.asSharedFlow()
    internal val _incomingCallSignal = MutableSharedFlow<ReceivedCallSignal>(extraBufferCapacity = 8)
    val incomingCallSignal: SharedFlow<ReceivedCallSignal> = _incomingCallSignal.asSharedFlow()

    /** Emits when an outgoing call could not reach the peer. */
    private val _unavailableCall = MutableSharedFlow<UnavailableCall>(extraBufferCapacity = 4)
    val unavailableCall: SharedFlow<UnavailableCall> = _unavailableCall.asSharedFlow()

    /**
     * Read inside the PCM lambdas on each audio chunk, so flipping it takes effect at once even
     * before refreshPcmConsumers swaps the lambdas.
     */
    private val _internetRecording = MutableStateFlow(false)
    val internetRecording: StateFlow<Boolean> = _internetRecording
    private val _latestTranscript = MutableStateFlow<String?>(null)
    val latestTranscript: StateFlow<String?> = _latestTranscript

    /** Interpreter state for the active call. */
    val interpreterState: StateFlow<InterpreterState> = interpreterManager.state

    private val _videoState = MutableStateFlow(VideoCallState.OFF)
    val videoState: StateFlow<VideoCallState> = _videoState
    private val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrack: StateFlow<VideoTrack?> = _localVideoTrack
    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack
    /**
     * Set true only when presence or profiles arrive after a connect, and reset on connect,
     * disconnect and backgrounding. Answering waits for it, not just for _connected.
     */
    private var registrationReady = false
    /**
     * Id of an incoming call the user answered before registration was ready. tryPendingAnswer
     * accepts it later, or drops it if the live call has changed.
     */
    private var pendingAnswerCallId: String? = null

    /**
     * Callbacks are bound before autoConnect can open the socket, so no early event finds a null
     * handler. The relay registration here is undone in onCleared.
     */
    init {
        bindCallbacks()
        FourNaHangupRelay.add(this)
        // Connect right away when a valid identity is stored.
        val initial = _config.value
        if (initial.isValid) {
            FirebaseIdentityRegistrar.syncAppIdentity(
                getApplication(),
                initial.userId,
                initial.displayName,
            )
            autoConnect()
        }
    }

    /**
     * The display name is trimmed and the user id normalized, while the server URL and linked
     * numbers carry over from the current config. The new config is saved before it is published
     * to the flow.
     */
    fun saveProfile(displayName: String, userId: String) {
        val current = _config.value
        val updated = AppConfig(
            displayName = displayName.trim(),
            userId = AppConfigStore.normalize(userId),
            serverUrl = current.serverUrl,
            linkedNumbers = current.linkedNumbers,
        )
        store.save(updated)
        _config.value = updated
        // The stored card is reloaded for the new identity and then overwritten with the new user
        // id and name, so its other fields survive a rename.
        val card = cardStore.load(updated).copy(userId = updated.userId, displayName = displayName.trim())
        cardStore.save(card); _myCard.value = card
        FirebaseIdentityRegistrar.syncAppIdentity(getApplication(), updated.userId, updated.displayName)
        // forceDiscovery drops the current socket before connecting with the new identity.
        // autoConnect still returns early if an attempt is already marked as discovering.
        autoConnect(forceDiscovery = true)
    }

    /**
     * Saves up to five linked numbers. Blank entries, duplicates and the
     * 4NA identity itself are dropped.
     */
    fun saveLinkedNumbers(numbers: List<String>) {
        val current = _config.value
        // Each entry is normalized first, then blanks and the own user id are removed, then
        // duplicates, keeping first-seen order. For inputs A, A, blank, self, B, C, D, E, F the
        // result is A, B, C, D, E and F is cut by take(5).
        val cleaned = numbers.map { AppConfigStore.normalize(it) }
            .filter { it.isNotBlank() && it != current.userId }
            .distinct()
            .take(5)
        val updated = current.copy(linkedNumbers = cleaned)
        store.save(updated)
        _config.value = updated
        FirebaseIdentityRegistrar.syncAppIdentity(getApplication(), updated.userId, updated.displayName)
        // This reconnects directly through the signaling client without touching the connected or
        // discovering flags.
        if (updated.hasServer) signaling.connect(updated)
    }

    fun saveAdvancedServer(serverUrl: String) {
        val current = _config.value
        // trimEnd removes every trailing slash, so a URL ending in two slashes loses both before
        // it is stored.
        val updated = current.copy(serverUrl = serverUrl.trim().trimEnd('/'))
        store.save(updated)
        _config.value = updated
        // The card is handed to the client before connect, and a blank card name falls back to the
        // config's display name.
        if (updated.hasServer) { signaling.setLiveCard(_myCard.value.copy(userId = updated.userId, displayName = _myCard.value.displayName.ifBlank { updated.displayName })); signaling.connect(updated) }
    }

    fun saveLiveCard(card: LiveCard) {
        val configValue = _config.value
        // The user id always comes from the config, never from the edited card. Text fields are
        // trimmed, a blank call signal becomes "Available", and a negative callSignalUntil is
        // clamped to 0.
        val normalized = card.copy(
            userId = configValue.userId,
            displayName = card.displayName.trim().ifBlank { configValue.displayName },
            company = card.company.trim(), title = card.title.trim(), bio = card.bio.trim(),
            email = card.email.trim(), website = card.website.trim(), whatsapp = card.whatsapp.trim(),
            linkedin = card.linkedin.trim(), instagram = card.instagram.trim(), facebook = card.facebook.trim(),
            xProfile = card.xProfile.trim(), tiktok = card.tiktok.trim(), youtube = card.youtube.trim(),
            location = card.location.trim(), callSignal = card.callSignal.trim().ifBlank { "Available" },
            callSignalUntil = card.callSignalUntil.coerceAtLeast(0L),
        )
        cardStore.save(normalized); _myCard.value = normalized
        // Keeps the config's display name in step with the card, writing config only when the name
        // actually changed.
        if (normalized.displayName != configValue.displayName) { val updated = configValue.copy(displayName = normalized.displayName); store.save(updated); _config.value = updated }
        signaling.setLiveCard(normalized)
        FirebaseIdentityRegistrar.syncAppIdentity(getApplication(), configValue.userId, normalized.displayName)
        _message.tryEmit("4NA Card updated")
    }

    fun reconnect() { autoConnect(forceDiscovery = true) }

    /** Applies any changed safety mode to the live private websocket. */
    fun refreshSecurePresencePolicy() {
        signaling.setPrivacyOfflineFor(secureStore.undercoverOfflineNetworkIds())
    }

    /**
     * Does nothing without a valid identity or while an attempt is marked as discovering.
     * _connected stays false until the signaling onConnected callback sets it.
     */
    fun autoConnect(forceDiscovery: Boolean = false) {
        val existing = _config.value
        if (!existing.isValid || _discovering.value) return
        viewModelScope.launch {
            _discovering.value = true
            _connected.value = false
            // Only forced reconnects drop the socket first; a normal call relies on connect with
            // the existing client.
            if (forceDiscovery) signaling.disconnect()
            // Connects through the stored relay (AppConfigStore.PRODUCTION_SERVER_URL unless another was saved).
            store.save(existing)
            _config.value = existing
            // The card is pushed with the config's user id, and a blank card name is replaced by
            // the config name, before connecting.
            signaling.setLiveCard(_myCard.value.copy(userId = existing.userId, displayName = _myCard.value.displayName.ifBlank { existing.displayName }))
            signaling.connect(existing)
            // The flag clears as soon as connect returns. It does not wait for onConnected, which
            // sets _connected separately.
            _discovering.value = false
        }
    }

    /**
     * A live call keeps the socket open in the background. Otherwise registration is reset so that
     * a later answer waits for fresh presence or profiles.
     */
    fun onAppBackground() {
        if (_liveCall.value != null) return
        registrationReady = false
        signaling.disconnect()
        _connected.value = false
        // With the socket closed, incoming calls arrive through push.
        FirebaseIdentityRegistrar.registerWhenAuthReady(getApplication())
    }

    fun onAppForeground() {
        // Reconnects only when idle: no live call, not connected and no attempt running.
        if (_liveCall.value == null && !_connected.value && !_discovering.value) autoConnect()
    }

    /**
     * Shows an incoming call that arrived by push and connects to the
     * network if needed.
     */
    fun bootstrapIncomingFromPush(
        callId: String,
        from: String,
        displayName: String,
        priorityText: String = "NORMAL",
        signalText: String? = null,
    ) {
        // Blank ids are ignored. When any call is already live, both branches return without
        // changing state, so a repeated push for the current call is a no-op.
        if (callId.isBlank() || from.isBlank()) return
        val existing = _liveCall.value
        if (existing != null) {
            if (existing.callId != callId || normalize(existing.peerId) != normalize(from)) return
            return
        }
        // A private caller is shown as "Unknown contact" with no handle, and no contact lookup is
        // done for them.
        val privateCaller = secureStore.isPrivateNumber(from)
        val cleanDisplayName = displayName.trim().ifBlank { from }
        val localName = if (privateCaller) null else ContactIdentityResolver.localName(getApplication(), from)
        val publicName = if (privateCaller) "Unknown contact" else localName ?: cleanDisplayName
        // The network handle is shown only when it differs from the public name ignoring case. For
        // example, a caller named "Ana" stored locally as "Ana M." gets handle "Ana", while one
        // with no local contact gets name "Ana" and no handle.
        val internetHandle = if (privateCaller) {
            null
        } else {
            cleanDisplayName.takeIf {
                it.isNotBlank() && !it.equals(publicName, ignoreCase = true)
            }
        }
        // Priority is matched case-insensitively against the enum names. Any text that is not one
        // of them, such as "urgent!", falls back to NORMAL.
        val resolvedPriority = runCatching { CallPriority.valueOf(priorityText.uppercase()) }
            .getOrDefault(CallPriority.NORMAL)
        val callContext = CallContextCodec.decode(signalText)
        _liveCall.value = LiveCall(
            callId = callId,
            peerId = from,
            peerName = publicName,
            phase = LivePhase.INCOMING,
            outgoing = false,
            peer4naName = internetHandle,
            priority = resolvedPriority,
            signalText = callContext.signal,
            subjectText = callContext.subject,
        )
        // The bridge keeps the raw pushed display name and signal text, not the resolved names.
        // answer, reject, finishRemoteCall and the cancel, reject and unavailable callbacks clear
        // it for this call id.
        IncomingCallBridge.save(
            getApplication(),
            PushIncomingCall(
                callId = callId,
                from = from,
                displayName = cleanDisplayName,
                priority = resolvedPriority.name,
                signal = signalText.orEmpty(),
            ),
        )
        // The socket is opened here so that answering the pushed call can reach the relay.
        if (!_connected.value && !_discovering.value) autoConnect()
    }

    fun startCall(contact: ContactEntry) {
        startCall(contact, CallPriority.NORMAL, null, null)
    }

    /** Start a peer call directly by stable 4NA user identity. */
    fun startCall(
        contact: ContactEntry,
        priority: CallPriority,
        signalText: String?,
        subjectText: String? = null,
    ) {
        // Uses the network id when present, otherwise the phone number, then normalizes it. Both
        // the normalized target and the raw phone are checked against the block list.
        val target = normalize(contact.networkId ?: contact.phone)
        if (spamStore.isBlocked(target) || spamStore.isBlocked(contact.phone)) {
            _message.tryEmit("Unblock this caller before placing a 4NA call"); return
        }
        // Checks run in this order: blocked, then not connected, then no usable identity. Each
        // emits its own message and places no call.
        if (!_connected.value) { _message.tryEmit("4NA network is not connected"); return }
        if (target.isBlank()) { _message.tryEmit("This contact has no usable 4NA identity"); return }
        val callId = UUID.randomUUID().toString()
        val internetName = contact.liveCard?.displayName
            ?.trim()
            ?.takeIf { it.isNotBlank() && !it.equals(contact.name, ignoreCase = true) }
        // The call is published as REACHING before initiate, so the reaching, ringing and accepted
        // callbacks find a matching outgoing call.
        _liveCall.value = LiveCall(
            callId,
            target,
            contact.name,
            LivePhase.REACHING,
            outgoing = true,
            peer4naName = internetName,
            priority = priority,
            signalText = signalText?.trim()?.ifBlank { null },
            subjectText = subjectText?.trim()?.ifBlank { null },
        )
        // The priority travels as the enum name, and the subject and signal are packed into one
        // string by CallContextCodec; the receiving side decodes it in onIncomingCall.
        signaling.initiate(
            callId,
            target,
            priority.name,
            CallContextCodec.encode(subjectText, signalText),
        )
    }

    /**
     * The missed-call guard and the answered mark run before the phase check, so they apply to
     * whatever call is live even if it cannot be answered now.
     */
    fun answer() {
        val call = _liveCall.value ?: return
        FourNaMissedCallGuard.suppress(getApplication(), call.callId)
        FourNaCallEventDeduper.markAnswered(getApplication(), call.callId)
        if (call.phase != LivePhase.INCOMING && call.phase != LivePhase.CONNECTING) return
        FournaMessagingService.cancelIncoming(getApplication(), call.callId)
        IncomingCallBridge.clear(getApplication(), call.callId)
        // Accepts immediately only when connected and registered. Otherwise it parks the id, shows
        // CONNECTING and starts a connect, and the presence or profiles callback later calls
        // tryPendingAnswer.
        if (_connected.value && registrationReady) {
            acceptIncomingNow(call)
        } else {
            // Not registered yet: accept once the connection is ready.
            pendingAnswerCallId = call.callId
            _liveCall.value = call.copy(phase = LivePhase.CONNECTING)
            if (!_discovering.value) autoConnect()
        }
    }

    /**
     * The WebRTC client is prepared before accept is sent, so it is ready when the caller's offer
     * arrives through onOffer.
     */
    private fun acceptIncomingNow(call: LiveCall) {
        pendingAnswerCallId = null
        webRtc.prepare()
        _liveCall.value = call.copy(phase = LivePhase.CONNECTING)
        signaling.accept(call.callId, call.peerId)
    }

    private fun tryPendingAnswer() {
        val pendingId = pendingAnswerCallId ?: return
        if (!_connected.value || !registrationReady) return
        val call = _liveCall.value
        // If the live call has changed or ended since the answer was parked, the pending id is
        // dropped instead of being accepted.
        if (call != null && call.callId == pendingId) acceptIncomingNow(call) else pendingAnswerCallId = null
    }

    /**
     * Marks the call rejected and clears its notifications and bridge entry before signaling the
     * peer, then stops recording, video and the interpreter locally.
     */
    fun reject() {
        val call = _liveCall.value ?: return
        FourNaMissedCallGuard.suppress(getApplication(), call.callId)
        FourNaCallEventDeduper.markRejected(getApplication(), call.callId)
        FournaMessagingService.cancelIncoming(getApplication(), call.callId)
        IncomingCallBridge.clear(getApplication(), call.callId)
        signaling.reject(call.callId, call.peerId)
        stopInternetRecording(call)
        _videoState.value = VideoCallState.OFF
        webRtc.closePeer()
        if (interpreterManager.isActive()) { interpreterManager.stop(); refreshPcmConsumers() }
        _liveCall.value = null
    }

    /**
     * Sends the hangup to the peer first, then runs the same local teardown used when the peer
     * hangs up.
     */
    fun endCall() {
        val call = _liveCall.value ?: return
        signaling.hangup(call.callId, call.peerId)
        finishRemoteCall(call.callId)
    }
    /**
     * Ignores ids other than the live call's. The state is cleared first, and the captured call is
     * passed to stopInternetRecording so a transcript is still saved against this peer.
     */
    fun finishRemoteCall(callId: String) {
        val call = _liveCall.value ?: return
        if (call.callId != callId) return
        _liveCall.value = null
        pendingAnswerCallId = null
        FourNaCallEventDeduper.markEnded(getApplication(), callId)
        FourNaMissedCallGuard.suppress(getApplication(), callId)
        FournaMessagingService.cancelIncoming(getApplication(), callId)
        FourNaOngoingCallNotification.cancel(getApplication())
        IncomingCallBridge.clear(getApplication(), callId)
        stopInternetRecording(call)
        _videoState.value = VideoCallState.OFF
        webRtc.closePeer()
        if (interpreterManager.isActive()) { interpreterManager.stop(); refreshPcmConsumers() }
    }
    fun setMuted(value: Boolean) { webRtc.setMuted(value) }
    fun setSpeaker(value: Boolean) { webRtc.setSpeaker(value) }

    fun setLowDataMode(enabled: Boolean) { webRtc.setLowDataMode(enabled) }

    /** Asks the peer to start video on the connected call. */
    fun requestVideo() {
        val call = _liveCall.value ?: return
        if (call.phase != LivePhase.CONNECTED) {
            _message.tryEmit("Connect the 4NA Internet call before starting video"); return
        }
        if (_videoState.value != VideoCallState.OFF) return
        _videoState.value = VideoCallState.REQUESTING
        signaling.requestVideo(call.callId, call.peerId)
        _message.tryEmit("4NA Vid request sent")
    }

    /** Accepts a pending video request and turns on the local camera. */
    fun acceptVideo() {
        val call = _liveCall.value ?: return
        if (_videoState.value != VideoCallState.INCOMING_REQUEST) return
        // Video size and frame rate come from the saved UI preferences each time. If the camera
        // cannot start, a decline is sent so the requester does not stay in REQUESTING.
        val quality = CallUiPreferences(getApplication()).load().videoQuality
        val enabled = webRtc.enableVideo(quality.width, quality.height, quality.fps)
        if (!enabled) {
            _videoState.value = VideoCallState.OFF
            signaling.declineVideo(call.callId, call.peerId)
            return
        }
        _videoState.value = VideoCallState.ACTIVE
        signaling.acceptVideo(call.callId, call.peerId)
    }

    /** Declines a pending video request; voice continues unchanged. */
    fun declineVideo() {
        val call = _liveCall.value ?: return
        // A decline is sent only for a pending request, but the local state resets to OFF in every
        // case.
        if (_videoState.value == VideoCallState.INCOMING_REQUEST) {
            signaling.declineVideo(call.callId, call.peerId)
        }
        _videoState.value = VideoCallState.OFF
    }

    /** End video without hanging up the voice call. */
    fun stopVideo() {
        val call = _liveCall.value ?: return
        // The camera is always disabled, but the peer is told only when video was not already OFF.
        webRtc.disableVideo()
        if (_videoState.value != VideoCallState.OFF) {
            signaling.stopVideo(call.callId, call.peerId)
        }
        _videoState.value = VideoCallState.OFF
    }

    fun switchVideoCamera() { webRtc.switchCamera() }

    /**
     * Local PCM goes only to the recorder. Remote PCM is fanned out to the recorder and the
     * interpreter, each gated again per chunk by its own flag, and a null callback is set when
     * neither needs audio.
     */
    private fun refreshPcmConsumers() {
        // Don't create the WebRTC client just to update its callbacks.
        if (!webRtcLazy.isInitialized()) return
        webRtc.onLocalPcm = if (_internetRecording.value) {
            { data, rate, ch -> internetCallRecorder.onLocalPcm(data, rate, ch) }
        } else {
            null
        }
        webRtc.onRemotePcm = if (_internetRecording.value || interpreterManager.isActive()) {
            { data, rate, ch ->
                if (_internetRecording.value) internetCallRecorder.onRemotePcm(data, rate, ch)
                if (interpreterManager.isActive()) interpreterManager.onRemotePcm(data, rate, ch)
            }
        } else {
            null
        }
    }

    /** Starts interpreter captions for the connected call. */
    fun startInterpreter(
        myLanguageCode: String,
        theirLanguageCode: String,
    ) {
        // Captions need a connected call. The PCM feed is rewired only when the manager reports
        // that it started.
        if (_liveCall.value?.phase != LivePhase.CONNECTED) {
            _message.tryEmit("Connect the 4NA Internet call before starting Interpreter")
            return
        }
        if (interpreterManager.start(myLanguageCode, theirLanguageCode)) {
            refreshPcmConsumers()
            _message.tryEmit("4NA Interpreter captions started")
        }
    }

    fun stopInterpreter() {
        if (!interpreterManager.isActive()) return
        interpreterManager.stop()
        refreshPcmConsumers()
        _message.tryEmit("4NA Interpreter stopped")
    }

    fun toggleInternetRecording() {
        val call = _liveCall.value ?: return
        if (call.phase != LivePhase.CONNECTED) {
            _message.tryEmit("Connect the 4NA Internet call before recording")
            return
        }
        // The transcript from a previous recording is cleared before the flag is set and the
        // remote and local audio are routed to the recorder.
        if (!_internetRecording.value) {
            if (!internetCallRecorder.start(call.callId)) {
                _message.tryEmit("Unable to start Internet call recording")
                return
            }
            _latestTranscript.value = null
            _internetRecording.value = true
            refreshPcmConsumers()
            _message.tryEmit("Recording started. 4NA will transcribe when recording stops.")
        } else {
            stopInternetRecording(call)
        }
    }

    /**
     * Turns the flag off and unhooks the PCM feed before stopping the recorder. The default
     * argument is the live call at call time; callers that already cleared _liveCall pass the call
     * explicitly.
     */
    private fun stopInternetRecording(call: LiveCall? = _liveCall.value) {
        if (!_internetRecording.value) return
        _internetRecording.value = false
        refreshPcmConsumers()
        // A null result means the recording was not saved. A non-blank transcript is published and
        // added to Call Notes for the captured peer; otherwise the recorder's error or a fallback
        // message is shown.
        internetCallRecorder.stop { result ->
            if (result == null) {
                _message.tryEmit("Recording could not be saved")
                return@stop
            }
            val text = result.transcript
            if (!text.isNullOrBlank()) {
                _latestTranscript.value = text
                call?.let {
                    CallNoteStore(getApplication()).save(it.peerId, it.peerName, "Transcript: $text")
                }
                _message.tryEmit("Recording saved and transcript added to Call Notes")
            } else {
                _message.tryEmit(
                    result.transcriptError ?: "Recording saved. No transcript was produced.",
                )
            }
        }
    }

    /** Sends a call signal to the contact; it expires after one day by default. */
    fun sendCallSignal(
        contact: ContactEntry,
        text: String,
        messageId: String = UUID.randomUUID().toString(),
        createdAt: Long = System.currentTimeMillis(),
        expiresAt: Long = createdAt + CALL_SIGNAL_TTL_MS,
    ) {
        val target = normalize(contact.networkId ?: contact.phone)
        // A blank target also produces the "not connected" message.
        if (!_connected.value || target.isBlank()) {
            _message.tryEmit("4NA network is not connected")
            return
        }
        signaling.sendCallSignal(target, text, messageId, createdAt, expiresAt)
        // The confirmation leaves out the contact name for private contacts.
        _message.tryEmit(
            if (secureStore.isPrivateContactId(contact.id)) "Signal sent"
            else "Signal sent to ${contact.name}",
        )
    }

    fun sendVoiceNote(
        contact: ContactEntry,
        duration: Int,
        path: String,
        kind: VoiceMessageKind = VoiceMessageKind.NOTE,
        messageId: String = UUID.randomUUID().toString(),
        createdAt: Long = System.currentTimeMillis(),
    ) {
        val target = normalize(contact.networkId ?: contact.phone)
        if (!_connected.value || target.isBlank()) {
            _message.tryEmit("4NA network is not connected")
            return
        }
        // Sending runs in viewModelScope, so it is cancelled if the view model is cleared before
        // it finishes.
        viewModelScope.launch {
            VoiceNoteSender(
                path, this@CallViewModel, target, duration, messageId,
                kind, createdAt, contact,
            ).send()
        }
    }

    /**
     * Called once, when the lazy client is created. Local ICE candidates are forwarded for
     * whatever call is live when they appear and are dropped if none is.
     */
    internal fun bindWebRtcCallbacks(client: WebRtcAudioClient) {
        client.onLocalVideoTrack = { _localVideoTrack.value = it }
        client.onRemoteVideoTrack = { _remoteVideoTrack.value = it }
        client.onLocalIce = { candidate ->
            _liveCall.value?.let {
                signaling.sendIce(
                    it.callId,
                    it.peerId,
                    candidate.sdpMid,
                    candidate.sdpMLineIndex,
                    candidate.sdp,
                )
            }
        }
        client.onConnectionState = { state ->
            when (state) {
                // Only here does a call reach CONNECTED, with connectedAt stamped. The
                // ongoing-call notification is shown at the same time.
                PeerConnection.PeerConnectionState.CONNECTED -> {
                    autoConnectScheduled = false
                    FourNaOngoingCallNotification.show(getApplication(), "4NA Internet call", true)
                    _liveCall.value = _liveCall.value?.copy(
                        phase = LivePhase.CONNECTED,
                        connectedAt = System.currentTimeMillis(),
                    )
                }
                // Tears down locally only: no hangup is sent to the peer. Recording is stopped
                // with the live call before the state is cleared, so its transcript can still be
                // saved.
                PeerConnection.PeerConnectionState.FAILED -> {
                    autoConnectScheduled = false
                    FourNaOngoingCallNotification.cancel(getApplication())
                    _message.tryEmit("Internet call failed")
                    _videoState.value = VideoCallState.OFF
                    client.closePeer()
                    if (interpreterManager.isActive()) {
                        interpreterManager.stop()
                        refreshPcmConsumers()
                    }
                    stopInternetRecording(_liveCall.value)
                    _liveCall.value = null
                }
                else -> Unit
            }
        }
        client.onError = { _message.tryEmit(it) }
    }

    /**
     * All signaling handlers are installed here, from init, before any connect.
     */
    private fun bindCallbacks() {
        // A new connection resets registration readiness and reapplies the privacy list for this
        // socket.
        signaling.onConnected = {
            _connected.value = true
            registrationReady = false
            signaling.setPrivacyOfflineFor(secureStore.undercoverOfflineNetworkIds())
        }
        signaling.onDisconnected = { _connected.value = false; registrationReady = false; _onlineUsers.value = emptySet() }
        // The first presence or profiles message after connecting marks registration ready and
        // releases a parked answer.
        signaling.onPresence = { users ->
            _onlineUsers.value = users
            registrationReady = true
            tryPendingAnswer()
        }
        signaling.onProfiles = { profiles ->
            _profiles.value = profiles
            registrationReady = true
            tryPendingAnswer()
        }
        // Transport noise is hidden. For example "connect_error" or "xhr poll: timeout" emits
        // nothing, while "Call timeout occurred" still reaches the user because it does not end
        // with ": timeout".
        signaling.onError = { raw ->
            val lower = raw.lowercase()
            val transientSocketError =
                lower.contains("socketioexception") ||
                    lower.contains("io.socket") ||
                    lower.contains("connect_error") ||
                    lower.contains("websocket") ||
                    lower == "timeout" ||
                    lower.endsWith(": timeout")
            if (!transientSocketError) _message.tryEmit(raw)
        }
        // Reaching and ringing updates apply only to the live outgoing call with the same id.
        signaling.onCallReaching = { callId ->
            _liveCall.value?.let { if (it.callId == callId && it.outgoing) _liveCall.value = it.copy(phase = LivePhase.REACHING) }
        }
        signaling.onCallRinging = { callId ->
            _liveCall.value?.let { if (it.callId == callId && it.outgoing) _liveCall.value = it.copy(phase = LivePhase.RINGING) }
        }
        // Decided in this order: a blocked caller (only while block4naActivity is on) is rejected,
        // an undercover-offline caller gets privacyUnavailable, and a busy device rejects any call
        // except a repeat of the live one. Only otherwise is a new incoming call published.
        signaling.onIncomingCall = { incoming ->
            if (spamStore.settings().block4naActivity && spamStore.isBlocked(incoming.from)) {
                signaling.reject(incoming.callId, incoming.from)
            } else if (secureStore.isUndercoverOffline(incoming.from)) {
                signaling.privacyUnavailable(incoming.callId, incoming.from)
            } else if (_liveCall.value != null) {
                val active = _liveCall.value
                // A repeat matches by call id and normalized caller, as after a push bootstrap,
                // and is left untouched.
                if (active == null || active.callId != incoming.callId || normalize(active.peerId) != normalize(incoming.from)) {
                    signaling.reject(incoming.callId, incoming.from)
                }
            } else {
                // The names and handle are resolved exactly as in bootstrapIncomingFromPush, so a
                // call looks the same whether it arrived by push or by socket.
                val privateCaller = secureStore.isPrivateNumber(incoming.from)
                val displayName = incoming.displayName.trim().ifBlank { incoming.from }
                val localName = if (privateCaller) {
                    null
                } else {
                    ContactIdentityResolver.localName(getApplication(), incoming.from)
                }
                val publicName = if (privateCaller) "Unknown contact" else localName ?: displayName
                val internetHandle = if (privateCaller) {
                    null
                } else {
                    displayName.takeIf {
                        it.isNotBlank() && !it.equals(publicName, ignoreCase = true)
                    }
                }
                val priority = runCatching { CallPriority.valueOf(incoming.priority.uppercase()) }
                    .getOrDefault(CallPriority.NORMAL)
                val callContext = CallContextCodec.decode(incoming.signalText)
                _liveCall.value = LiveCall(
                    callId = incoming.callId,
                    peerId = incoming.from,
                    peerName = publicName,
                    phase = LivePhase.INCOMING,
                    outgoing = false,
                    peer4naName = internetHandle,
                    priority = priority,
                    signalText = callContext.signal,
                    subjectText = callContext.subject,
                )
            }
        }
        // A missed call is recorded and announced only when the guard's claim for this id
        // succeeds. answer, reject and finishRemoteCall suppress the id on the guard first.
        signaling.onMissedCall = { callId, from, displayName, createdAt ->
            if (FourNaMissedCallGuard.claim(getApplication(), callId)) {
                val privateCaller = secureStore.isPrivateNumber(from)
                val fallbackName = displayName.trim().ifBlank { from }
                val localName = if (privateCaller) {
                    null
                } else {
                    ContactIdentityResolver.localName(getApplication(), from)
                }
                val name = if (privateCaller) "Unknown contact" else localName ?: fallbackName
                LocalStateStore(getApplication())
                    .recordMissedInternetCall(callId, from, name, createdAt)
                _message.tryEmit(if (privateCaller) "Missed 4NA call" else "Missed 4NA call from $name")
            }
        }
        // Caller side: the peer id must match exactly, not normalized. The client is prepared and
        // the call shows CONNECTING before the offer is created and sent.
        signaling.onCallAccepted = onCallAccepted@{ callId, from ->
            val call = _liveCall.value
            if (call == null || call.callId != callId || call.peerId != from) return@onCallAccepted
            webRtc.prepare(); _liveCall.value = call.copy(phase = LivePhase.CONNECTING)
            webRtc.createOffer { sdp -> signaling.sendOffer(callId, from, sdp) }
        }
        // The decline tears down only this call. It does not stop recording or reset the video
        // state, unlike reject and finishRemoteCall.
        signaling.onCallRejected = { callId, _ ->
            if (_liveCall.value?.callId == callId) { _message.tryEmit("Call declined"); IncomingCallBridge.clear(getApplication(), callId); webRtc.closePeer(); if (interpreterManager.isActive()) { interpreterManager.stop(); refreshPcmConsumers() }; _liveCall.value = null }
        }
        // Every matching call shows the message, but only outgoing calls emit UnavailableCall with
        // the peer's names so the UI can offer a follow-up.
        signaling.onCallUnavailable = { callId, message ->
            val call = _liveCall.value
            if (call != null && call.callId == callId) {
                _message.tryEmit(message)
                // Only outgoing calls report the unreachable peer.
                if (call.outgoing) {
                    _unavailableCall.tryEmit(
                        UnavailableCall(
                            call.peerId,
                            call.peerName,
                            call.peer4naName,
                            message,
                        ),
                    )
                }
                IncomingCallBridge.clear(getApplication(), callId)
                webRtc.closePeer()
                if (interpreterManager.isActive()) { interpreterManager.stop(); refreshPcmConsumers() }
                _liveCall.value = null
            }
        }
        // Cancellation tears down the live call. The reason "answered" tells the user the call was
        // taken on another device; other reasons are silent.
        signaling.onCallCancelled = { callId, reason ->
            if (_liveCall.value?.callId == callId) {
                FournaMessagingService.cancelIncoming(getApplication(), callId)
                IncomingCallBridge.clear(getApplication(), callId)
                _videoState.value = VideoCallState.OFF
                webRtc.closePeer()
                if (interpreterManager.isActive()) {
                    interpreterManager.stop(); refreshPcmConsumers()
                }
                _liveCall.value = null
                if (reason == "answered") _message.tryEmit("Call answered on another device")
            }
        }
        // Callee side: a matching offer is answered through signaling. The same path handles the
        // fresh offer sent after a video request is accepted.
        signaling.onOffer = { callId, from, sdp ->
            _liveCall.value?.let { if (it.callId == callId && it.peerId == from) webRtc.receiveOffer(sdp) { answer -> signaling.sendAnswer(callId, from, answer) } }
        }
        // Offers, answers and ICE use exact peer id matches; the video handlers below compare
        // normalized ids.
        signaling.onAnswer = { callId, from, sdp -> _liveCall.value?.let { if (it.callId == callId && it.peerId == from) webRtc.receiveAnswer(sdp) } }
        signaling.onIce = { callId, from, mid, index, sdp -> _liveCall.value?.let { if (it.callId == callId && it.peerId == from) webRtc.addRemoteIce(mid, index, sdp) } }
        signaling.onHangup = { callId, _ -> finishRemoteCall(callId) }
        // Activity from blocked senders is dropped only while block4naActivity is on; handling
        // runs in a coroutine.
        signaling.onCallSignal = { incoming ->
            if (!(spamStore.settings().block4naActivity && spamStore.isBlocked(incoming.from))) viewModelScope.launch { IncomingCallSignalHandler(incoming, this@CallViewModel).handle() }
        }
        // Blank ids are skipped; the others are passed to voiceDelivery as delivery confirmations.
        signaling.onMailAck = { messageId ->
            if (messageId.isNotBlank()) _voiceDelivery.tryEmit(messageId)
        }
        signaling.onVoiceNote = { incoming ->
            if (!(spamStore.settings().block4naActivity && spamStore.isBlocked(incoming.from))) viewModelScope.launch { VoiceNoteReceiver(incoming, this@CallViewModel).receive() }
        }
        // A video request is shown only on a connected call with the same peer; otherwise it is
        // ignored without any reply.
        signaling.onVideoRequest = { callId, from ->
            val call = _liveCall.value
            if (
                call != null &&
                call.callId == callId &&
                normalize(call.peerId) == normalize(from) &&
                call.phase == LivePhase.CONNECTED
            ) _videoState.value = VideoCallState.INCOMING_REQUEST
        }
        // The requester turns on its camera only after the peer accepts, then sends a new offer
        // through OfferResender. If the camera fails, it tells the peer video stopped.
        signaling.onVideoAccepted = { callId, from ->
            val call = _liveCall.value
            if (
                call != null &&
                call.callId == callId &&
                normalize(call.peerId) == normalize(from) &&
                _videoState.value == VideoCallState.REQUESTING
            ) {
                val quality = CallUiPreferences(getApplication()).load().videoQuality
                if (webRtc.enableVideo(quality.width, quality.height, quality.fps)) {
                    _videoState.value = VideoCallState.ACTIVE
                    webRtc.createOffer(OfferResender(this@CallViewModel, callId, from))
                } else {
                    _videoState.value = VideoCallState.OFF
                    signaling.stopVideo(callId, from)
                }
            }
        }
        // Decline and stop are handled the same way locally: the camera is off and state is OFF.
        // Only the message differs.
        signaling.onVideoDeclined = { callId, from ->
            val call = _liveCall.value
            if (call != null && call.callId == callId && normalize(call.peerId) == normalize(from)) {
                webRtc.disableVideo()
                _videoState.value = VideoCallState.OFF
                _message.tryEmit("4NA Vid was declined")
            }
        }
        signaling.onVideoStopped = { callId, from ->
            val call = _liveCall.value
            if (call != null && call.callId == callId && normalize(call.peerId) == normalize(from)) {
                webRtc.disableVideo()
                _videoState.value = VideoCallState.OFF
                _message.tryEmit("4NA Vid ended. Voice call continues.")
            }
        }
    }

    /**
     * Every peer id comparison that is not exact goes through this storage normalization.
     */
    fun normalize(value: String): String = phoneNormalizer.normalizeForStorage(value)

    /**
     * Stops recording while the client still exists, unregisters from the hangup relay, releases
     * the interpreter and closes the socket. The WebRTC client's callbacks are detached and it is
     * released only if it was ever created.
     */
    override fun onCleared() { stopInternetRecording(); FourNaHangupRelay.remove(this); interpreterManager.release(); signaling.disconnect(); if (webRtcLazy.isInitialized()) { webRtc.onLocalPcm = null; webRtc.onRemotePcm = null; webRtc.onLocalVideoTrack = null; webRtc.onRemoteVideoTrack = null; webRtc.release() }; super.onCleared() }

}
