/*
 * Stand-in for WebRTC's MediaStreamTrack: a track that carries no media; it only keeps whether
 * it is enabled.
 */
package org.webrtc;

public class MediaStreamTrack {
    private boolean enabled = true;

    MediaStreamTrack() {}

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {}
}
