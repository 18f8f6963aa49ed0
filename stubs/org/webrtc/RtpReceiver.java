/*
 * Stand-in for WebRTC's RtpReceiver: holds a remote track the PeerConnection stand-in reports.
 */
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
