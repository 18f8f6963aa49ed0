/*
 * Runs one two-party WebRTC call on Android with audio and optional camera video, and hands SDP
 * text, ICE candidates, connection state, raw PCM and video tracks to the caller through callback
 * properties. The constructor builds one PeerConnectionFactory. prepare() creates a fresh peer
 * with a local audio track. The caller then uses createOffer with receiveAnswer, or receiveOffer,
 * to swap descriptions over its own signaling. Remote candidates that arrive before a remote
 * description is applied are queued and flushed once it is set. closePeer() ends a call but keeps
 * the factory, so prepare() can run again; release() also disposes the factory and audio device
 * module, after which prepare() can only report an error.
 */
package app.quarodex.core.webrtc

import android.content.Context
import android.media.AudioManager
import java.util.concurrent.CopyOnWriteArrayList
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.AudioTrackSink
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

class WebRtcAudioClient(private val context: Context) {
    var onLocalIce: ((IceCandidate) -> Unit)? = null
    var onConnectionState: ((PeerConnection.PeerConnectionState) -> Unit)? = null
    var onError: ((String) -> Unit)? = null
    /**
     * Marked volatile so a value set on one thread is visible to the audio callbacks that read it
     * on other threads; the same holds for the three fields below.
     */
    @Volatile
    var onRemotePcm: ((ByteArray, Int, Int) -> Unit)? = null
    @Volatile
    var onLocalPcm: ((ByteArray, Int, Int) -> Unit)? = null
    @Volatile
    var onLocalVideoTrack: ((VideoTrack?) -> Unit)? = null
    @Volatile
    var onRemoteVideoTrack: ((VideoTrack?) -> Unit)? = null

    private var audioDeviceModule: JavaAudioDeviceModule?
    private var factory: PeerConnectionFactory?
    private var peerConnection: PeerConnection? = null
    private var localAudioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null
    private var remoteAudioTrack: AudioTrack? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var localVideoTrack: VideoTrack? = null
    private var videoSource: VideoSource? = null
    private var videoCapturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoCaptureRunning = false
    private var videoEnabled = false
    /**
     * Remote candidates received before remoteDescriptionSet is true; they are applied and cleared
     * by flushQueuedIce once the offer or answer is set.
     */
    private val queuedIce = CopyOnWriteArrayList<IceCandidate>()
    private var remoteDescriptionSet = false

    init {
        // Global initialization has to run before PeerConnectionFactory.builder() below can create
        // a factory.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                .setEnableInternalTracer(false)
                .createInitializationOptions()
        )

        // Each recorded microphone buffer is copied before onLocalPcm gets it, so the receiver
        // holds an array that does not depend on the samples object.
        audioDeviceModule = JavaAudioDeviceModule.builder(context.applicationContext)
            .setSamplesReadyCallback { samples ->
                onLocalPcm?.invoke(
                    samples.data.copyOf(),
                    samples.sampleRate,
                    samples.channelCount
                )
            }
            .createAudioDeviceModule()

        factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(FournaEgl.context, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(FournaEgl.context))
            .createPeerConnectionFactory()
    }

    fun prepare() {
        // Starting with closePeer() disposes any earlier peer and tracks, so calling prepare()
        // twice never leaves two connections alive.
        closePeer()
        remoteDescriptionSet = false
        queuedIce.clear()

        val iceServers = listOf(
            PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
            PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer(),
            PeerConnection.IceServer.builder("turn:203.0.113.10:3478?transport=udp")
                .setUsername("YOUR_TURN_USERNAME")
                .setPassword("YOUR_TURN_PASSWORD")
                .createIceServer(),
            PeerConnection.IceServer.builder("turn:203.0.113.10:3478?transport=tcp")
                .setUsername("YOUR_TURN_USERNAME")
                .setPassword("YOUR_TURN_PASSWORD")
                .createIceServer()
        )
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            // With continual gathering, candidates keep reaching onLocalIce through observer()
            // after the first round, for example when the network changes.
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        peerConnection = factory?.createPeerConnection(rtcConfig, observer())
        // This also covers a released client: after release() the factory is null, the safe call
        // yields null, and the error is reported.
        if (peerConnection == null) {
            onError?.invoke("Unable to create WebRTC connection")
            return
        }

        audioSource = factory?.createAudioSource(MediaConstraints())
        localAudioTrack = factory?.createAudioTrack("4NA_AUDIO", audioSource)?.apply {
            setEnabled(true)
        }
        // The audio track is added to every peer made here, so each offer or answer carries an
        // audio section even before video is enabled.
        localAudioTrack?.let { track ->
            peerConnection?.addTrack(track, listOf("4NA_STREAM"))
        }
    }

    fun createOffer(onReady: (String) -> Unit) {
        val connection = peerConnection
        if (connection == null) {
            onError?.invoke("Call engine is not ready")
            return
        }
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            // Video is offered only if enableVideo() has already succeeded, so video has to be
            // turned on before this call for the first offer to include it.
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (videoEnabled) "true" else "false"))
        }
        connection.createOffer(object : SimpleSdpObserver() {
            override fun onCreateSuccess(desc: SessionDescription) {
                // The tuned text is set as the local description and is also the text passed to
                // onReady, so the signaled SDP matches what the peer uses.
                val tuned = SessionDescription(desc.type, tuneOpus(desc.description))
                connection.setLocalDescription(object : SimpleSdpObserver() {
                    override fun onSetSuccess() {
                        onReady(tuned.description)
                    }

                    override fun onSetFailure(error: String) {
                        onError?.invoke("Unable to start call: $error")
                    }
                }, tuned)
            }

            override fun onCreateFailure(error: String) {
                onError?.invoke("Unable to create call offer: $error")
            }
        }, constraints)
    }

    fun receiveOffer(sdp: String, onAnswerReady: (String) -> Unit) {
        val connection = peerConnection
        if (connection == null) {
            onError?.invoke("Call engine is not ready")
            return
        }
        val offer = SessionDescription(SessionDescription.Type.OFFER, sdp)
        connection.setRemoteDescription(object : SimpleSdpObserver() {
            override fun onSetSuccess() {
                // Setting this flag before the flush sends candidates from addRemoteIce straight
                // to the connection instead of the queue.
                remoteDescriptionSet = true
                flushQueuedIce()
                // The answer requests video only when the offer has a video m-line; an audio-only
                // offer gets an audio-only answer.
                val wantsVideo = sdp.contains("m=video", ignoreCase = true)
                val constraints = MediaConstraints().apply {
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (wantsVideo) "true" else "false"))
                }
                connection.createAnswer(object : SimpleSdpObserver() {
                    override fun onCreateSuccess(desc: SessionDescription) {
                        val tuned = SessionDescription(desc.type, tuneOpus(desc.description))
                        connection.setLocalDescription(object : SimpleSdpObserver() {
                            override fun onSetSuccess() {
                                onAnswerReady(tuned.description)
                            }

                            override fun onSetFailure(error: String) {
                                onError?.invoke("Unable to answer call: $error")
                            }
                        }, tuned)
                    }

                    override fun onCreateFailure(error: String) {
                        onError?.invoke("Unable to create answer: $error")
                    }
                }, constraints)
            }

            override fun onSetFailure(error: String) {
                onError?.invoke("Unable to read incoming call: $error")
            }
        }, offer)
    }

    fun receiveAnswer(sdp: String) {
        // Without a connection the answer is ignored and no error is reported.
        val connection = peerConnection ?: return
        connection.setRemoteDescription(object : SimpleSdpObserver() {
            override fun onSetSuccess() {
                remoteDescriptionSet = true
                flushQueuedIce()
            }

            override fun onSetFailure(error: String) {
                onError?.invoke("Unable to connect call: $error")
            }
        }, SessionDescription(SessionDescription.Type.ANSWER, sdp))
    }

    /**
     * Both this method and flushQueuedIce lock on the instance, so a candidate cannot be queued
     * between the flush's loop and its clear() and then be lost.
     */
    @Synchronized
    fun addRemoteIce(mid: String?, line: Int, candidate: String) {
        val iceCandidate = IceCandidate(mid, line, candidate)
        if (remoteDescriptionSet) {
            peerConnection?.addIceCandidate(iceCandidate)
        } else {
            queuedIce += iceCandidate
        }
    }

    @Synchronized
    private fun flushQueuedIce() {
        queuedIce.forEach { peerConnection?.addIceCandidate(it) }
        queuedIce.clear()
    }

    fun setMuted(muted: Boolean) {
        // Disabling the track keeps it negotiated, so unmuting needs no new offer.
        localAudioTrack?.setEnabled(!muted)
    }

    fun setLowDataMode(enabled: Boolean) {
        // This only affects the Opus bitrate that tuneOpus writes into later offers and answers; a
        // description already exchanged keeps its cap.
        lowDataMode = enabled
    }

    fun setSpeaker(enabled: Boolean) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Communication mode is set before the speakerphone flag so routing follows call-audio
        // rules.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = enabled
    }

    fun enableVideo(width: Int, height: Int, fps: Int): Boolean {
        val connection = peerConnection
        if (connection == null) {
            onError?.invoke("Connect the 4NA call before starting video")
            return false
        }
        // Any exception from camera setup or capture is caught and reported through onError, and
        // the method returns false.
        return runCatching {
            // The capturer, source, texture helper and track are built only on the first call;
            // later calls reuse them and only start capture again or change its format.
            if (localVideoTrack == null) {
                val capturer = createCameraCapturer()
                if (capturer == null) {
                    onError?.invoke("No usable camera was found")
                    return@runCatching false
                }
                val source = factory?.createVideoSource(false) ?: return@runCatching false
                val helper = SurfaceTextureHelper.create("4NA-Camera", FournaEgl.context)
                capturer.initialize(helper, context.applicationContext, source.capturerObserver)
                val track = factory?.createVideoTrack("4NA_VIDEO", source) ?: return@runCatching false
                // Adding the track changes the peer's media, so the far side only receives video
                // after a new offer/answer exchange.
                connection.addTrack(track, listOf("4NA_STREAM"))
                // The pieces are stored only after every step has succeeded, so a failed setup
                // leaves localVideoTrack null and the next call tries again.
                videoCapturer = capturer
                videoSource = source
                surfaceTextureHelper = helper
                localVideoTrack = track
                onLocalVideoTrack?.invoke(track)
            }
            val track = localVideoTrack ?: return@runCatching false
            val capturer = videoCapturer ?: return@runCatching false
            // Example: enableVideo(640, 480, 30) starts capture, and a later enableVideo(1280,
            // 720, 30) while capture runs only changes the format.
            if (!videoCaptureRunning) {
                capturer.startCapture(width, height, fps)
                videoCaptureRunning = true
            } else {
                capturer.changeCaptureFormat(width, height, fps)
            }
            track.setEnabled(true)
            videoEnabled = true
            onLocalVideoTrack?.invoke(track)
            true
        }.getOrElse { error ->
            onError?.invoke(error.localizedMessage ?: "Unable to start 4NA Vid")
            false
        }
    }

    fun disableVideo() {
        // The track, capturer and source are kept, so enableVideo can restart capture without
        // rebuilding the pipeline; closePeer disposes them.
        videoEnabled = false
        localVideoTrack?.setEnabled(false)
        if (videoCaptureRunning) {
            runCatching { videoCapturer?.stopCapture() }
            videoCaptureRunning = false
        }
    }

    fun switchCamera() {
        val capturer = videoCapturer ?: return
        capturer.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) = Unit

            override fun onCameraSwitchError(errorDescription: String) {
                onError?.invoke(errorDescription.ifBlank { "Unable to switch camera" })
            }
        })
    }

    private fun createCameraCapturer(): CameraVideoCapturer? {
        // Camera2 is used when the device supports it, otherwise Camera1.
        val enumerator: CameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator(true)
        }
        val deviceNames = enumerator.deviceNames
        // Front camera first, then back, then any camera. With names [back0, front1], front1 is
        // chosen.
        val preferred = deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
            ?: deviceNames.firstOrNull { enumerator.isBackFacing(it) }
            ?: deviceNames.firstOrNull()
        if (preferred != null) {
            val capturer = enumerator.createCapturer(preferred, null)
            if (capturer != null) return capturer
        }
        // If the preferred camera gives no capturer, each name is tried in order and the first
        // capturer created is returned, or null if none works.
        return deviceNames.firstNotNullOfOrNull { enumerator.createCapturer(it, null) }
    }

    private var lowDataMode = true

    /**
     * Only 16-bit PCM is forwarded. The bytes are read through duplicate(), so the buffer's own
     * position is left as it was.
     */
    private val remoteAudioSink = AudioTrackSink { audioData, bitsPerSample, sampleRate, numberOfChannels, _, _ ->
        if (bitsPerSample == 16 && audioData != null) {
            val bytes = ByteArray(audioData.remaining())
            audioData.duplicate().get(bytes)
            onRemotePcm?.invoke(bytes, sampleRate, numberOfChannels)
        }
    }

    // Rewrites the Opus fmtp line: mono, in-band FEC and a bitrate cap depending on low data mode.
    private fun tuneOpus(sdp: String): String {
        // CRLF is turned into LF before splitting; a trailing newline leaves an empty last
        // element, so the final join keeps the trailing CRLF.
        val lines = sdp.replace("\r\n", "\n").split("\n").toMutableList()
        val opusLine = lines.firstOrNull { it.startsWith("a=rtpmap:") && it.contains("opus/48000", ignoreCase = true) }
            ?: return sdp
        // Example: for "a=rtpmap:111 opus/48000/2", the payload type is "111" and the fmtp prefix
        // becomes "a=fmtp:111 ".
        val payloadType = opusLine.substringAfter("a=rtpmap:").substringBefore(" ")
        if (payloadType.isBlank()) return sdp
        // Low data mode caps Opus at 16 kbit/s, otherwise at 32 kbit/s.
        val maxAverageBitrate = if (lowDataMode) 16_000 else 32_000
        val desired = "minptime=10;useinbandfec=1;maxaveragebitrate=$maxAverageBitrate;stereo=0;sprop-stereo=0"
        val fmtpPrefix = "a=fmtp:$payloadType "
        val index = lines.indexOfFirst { it.startsWith(fmtpPrefix) }
        // Example: "a=fmtp:111 minptime=10;useinbandfec=1" loses both keys in the filter, and with
        // low data mode on it becomes "a=fmtp:111
        // minptime=10;useinbandfec=1;maxaveragebitrate=16000;stereo=0;sprop-stereo=0". Keys not in
        // the filter, and their order, are kept.
        if (index >= 0) {
            val existing = lines[index].substringAfter(fmtpPrefix)
                .split(';')
                .map { it.trim() }
                .filter { entry ->
                    entry.isNotBlank() &&
                        !entry.startsWith("maxaveragebitrate=") &&
                        !entry.startsWith("stereo=") &&
                        !entry.startsWith("sprop-stereo=") &&
                        !entry.startsWith("minptime=") &&
                        !entry.startsWith("useinbandfec=")
                }
            lines[index] = fmtpPrefix + (existing + desired.split(';')).joinToString(";")
        } else {
            // With no fmtp line for Opus, a new one is added right after the rtpmap line.
            val insertAt = (lines.indexOf(opusLine) + 1).coerceAtMost(lines.size)
            lines.add(insertAt, fmtpPrefix + desired)
        }
        return lines.joinToString("\r\n")
    }

    fun closePeer() {
        // Capture is stopped before the capturer and texture helper are disposed further down.
        disableVideo()
        // Every native call is wrapped in runCatching so one failure does not skip the rest of the
        // cleanup; null checks make repeated calls harmless.
        runCatching { peerConnection?.close() }
        runCatching { peerConnection?.dispose() }
        peerConnection = null
        remoteAudioTrack?.let { track ->
            runCatching { track.removeSink(remoteAudioSink) }
        }
        remoteAudioTrack = null
        remoteVideoTrack = null
        // Listeners get null for both video tracks before those tracks are disposed, so they can
        // drop their renderers first.
        onRemoteVideoTrack?.invoke(null)
        onLocalVideoTrack?.invoke(null)
        runCatching { localVideoTrack?.dispose() }
        localVideoTrack = null
        runCatching { videoSource?.dispose() }
        videoSource = null
        runCatching { videoCapturer?.dispose() }
        videoCapturer = null
        runCatching { surfaceTextureHelper?.dispose() }
        surfaceTextureHelper = null
        runCatching { localAudioTrack?.dispose() }
        localAudioTrack = null
        runCatching { audioSource?.dispose() }
        audioSource = null
        queuedIce.clear()
        remoteDescriptionSet = false
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Puts back the normal audio mode and speaker state that setSpeaker may have changed.
        audioManager.mode = AudioManager.MODE_NORMAL
        runCatching { audioManager.isSpeakerphoneOn = false }
    }

    fun release() {
        // The factory and audio device module are released only after closePeer has disposed
        // everything they created.
        closePeer()
        runCatching { factory?.dispose() }
        factory = null
        runCatching { audioDeviceModule?.release() }
        audioDeviceModule = null
    }

    private fun observer() = object : PeerConnection.Observer {
        override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit

        // Of the observer events, only connection state, local ICE candidates and added tracks
        // reach the caller; the rest do nothing.
        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            onConnectionState?.invoke(newState)
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit

        override fun onIceCandidate(candidate: IceCandidate) {
            onLocalIce?.invoke(candidate)
        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) = Unit

        override fun onAddStream(stream: MediaStream) = Unit

        override fun onRemoveStream(stream: MediaStream) = Unit

        override fun onDataChannel(dataChannel: DataChannel) = Unit

        override fun onRenegotiationNeeded() = Unit

        override fun onAddTrack(
            receiver: RtpReceiver,
            mediaStreams: Array<out MediaStream>
        ) {
            when (val track = receiver.track()) {
                is AudioTrack -> {
                    // The sink is detached from any earlier remote audio track first, so
                    // onRemotePcm is fed by one track only.
                    remoteAudioTrack?.let { previous ->
                        runCatching { previous.removeSink(remoteAudioSink) }
                    }
                    remoteAudioTrack = track
                    runCatching { track.addSink(remoteAudioSink) }
                }
                is VideoTrack -> {
                    // Remote video is only stored and handed to onRemoteVideoTrack; no sink is
                    // attached here.
                    remoteVideoTrack = track
                    onRemoteVideoTrack?.invoke(track)
                }
            }
        }
    }
}
