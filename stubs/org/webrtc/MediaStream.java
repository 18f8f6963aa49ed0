/*
 * Stand-in for WebRTC's MediaStream: a type only; the PeerConnection stand-in reports remote
 * tracks with no streams.
 */
package org.webrtc;

public class MediaStream {
    private MediaStream() {}
}
