/*
 * Stand-in for WebRTC's DataChannel: a type only; the PeerConnection stand-in opens no data
 * channels.
 */
package org.webrtc;

public class DataChannel {
    private DataChannel() {}
}
