/*
 * Stand-in for WebRTC's AudioSource: a source with no microphone behind it.
 */
package org.webrtc;

public class AudioSource {
    AudioSource() {}

    public void dispose() {}
}
