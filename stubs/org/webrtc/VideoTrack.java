/*
 * Stand-in for WebRTC's VideoTrack: a video track that carries no frames.
 */
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack() {}
}
