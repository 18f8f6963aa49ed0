/*
 * Stand-in for WebRTC's PeerConnection: no native library, no network and no media. Each
 * connection is its own object with its own state (two clients may share one JVM).
 * - createOffer / createAnswer give SDP text with an "m=audio" section carrying
 *   "a=rtpmap:111 opus/48000/2", and an "m=video" section (VP8) when a video track was added or
 *   the offer constraints ask for OfferToReceiveVideo (an answer has video when the offer has).
 *   Each section says a=sendrecv when a local track of that kind was added, a=recvonly otherwise.
 *   createAnswer fails while no remote offer is set.
 * - setLocalDescription / setRemoteDescription always succeed.
 * - After the first local description the observer gets one host ICE candidate on 127.0.0.1.
 * - A remote description whose audio or video section sends gives the observer a remote track of
 *   that kind through onAddTrack, once per kind.
 * - Once both descriptions are set the observer gets CONNECTED, once per connection (never again
 *   on renegotiation, and nothing on close).
 * Observer and SdpObserver callbacks are made at once on the calling thread; state is updated
 * before each callback, so a callback may call back into the connection.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class PeerConnection {
    public enum SdpSemantics { UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }

    public enum PeerConnectionState { CONNECTED, FAILED }

    public enum SignalingState {}

    public enum IceConnectionState {}

    public enum IceGatheringState {}

    /** Receives the connection's events. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /** A STUN or TURN server; the stand-in contacts none. */
    public static class IceServer {
        private IceServer() {}

        public static Builder builder(String uri) {
            return new Builder();
        }

        public static class Builder {
            private Builder() {}

            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    /** Connection settings; the stand-in needs none of them. */
    public static class RTCConfiguration {
        public SdpSemantics sdpSemantics;
        public ContinualGatheringPolicy continualGatheringPolicy;

        public RTCConfiguration(List<IceServer> iceServers) {}
    }

    private final Observer observer;
    private final long sessionId = ThreadLocalRandom.current().nextLong(Long.MAX_VALUE);
    private int sessionVersion;
    private boolean sendsAudio;
    private boolean sendsVideo;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean candidateReported;
    private boolean remoteAudioAdded;
    private boolean remoteVideoAdded;
    private boolean connectedReported;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /** Sends [track] from now on: later descriptions offer it. */
    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track instanceof VideoTrack) {
            sendsVideo = true;
        } else {
            sendsAudio = true;
        }
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        boolean video = sendsVideo || asks(constraints, "OfferToReceiveVideo");
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(video)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) {
            sdpObserver.onCreateFailure("No remote offer to answer");
            return;
        }
        boolean video = section(remoteDescription.description, "video") != null;
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(video)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        localDescription = description;
        boolean firstCandidate = !candidateReported;
        candidateReported = true;
        sdpObserver.onSetSuccess();
        if (firstCandidate) {
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        }
        reportConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        remoteDescription = description;
        if (!remoteAudioAdded && sends(description.description, "audio")) {
            remoteAudioAdded = true;
            observer.onAddTrack(new RtpReceiver(new AudioTrack()), new MediaStream[0]);
        }
        if (!remoteVideoAdded && sends(description.description, "video")) {
            remoteVideoAdded = true;
            observer.onAddTrack(new RtpReceiver(new VideoTrack()), new MediaStream[0]);
        }
        sdpObserver.onSetSuccess();
        reportConnected();
    }

    /** Accepts a remote candidate once the remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteDescription != null;
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    public void close() {}

    public void dispose() {}

    private void reportConnected() {
        if (connectedReported || localDescription == null || remoteDescription == null) return;
        connectedReported = true;
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    private String sdp(boolean video) {
        sessionVersion++;
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(' ').append(sessionVersion).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\nt=0 0\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\n")
                .append(sendsAudio ? "a=sendrecv\r\n" : "a=recvonly\r\n")
                .append("a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:1\r\n")
                    .append(sendsVideo ? "a=sendrecv\r\n" : "a=recvonly\r\n")
                    .append("a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }

    private static boolean asks(MediaConstraints constraints, String key) {
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (pair.getKey().equals(key) && pair.getValue().equals("true")) return true;
        }
        return false;
    }

    // The "m=<kind>" section of the SDP text, up to the next section; null when there is none.
    private static String section(String sdp, String kind) {
        String text = "\n" + sdp.replace("\r\n", "\n");
        int start = text.indexOf("\nm=" + kind + " ");
        if (start < 0) return null;
        int end = text.indexOf("\nm=", start + 1);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    // Whether the sender of the SDP sends media of this kind: a section that is not receive-only.
    private static boolean sends(String sdp, String kind) {
        String section = section(sdp, kind);
        return section != null && !section.contains("\na=recvonly") && !section.contains("\na=inactive");
    }
}
