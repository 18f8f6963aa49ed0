/*
 * Stand-in for WebRTC's AudioTrackSink: receives an audio track's PCM data (none flows here).
 */
package org.webrtc;

import java.nio.ByteBuffer;

public interface AudioTrackSink {
    void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames,
            long absoluteCaptureTimestampMs);
}
