/*
 * Stand-in for WebRTC's JavaAudioDeviceModule: a plain object with no microphone or speaker
 * behind it. The samples-ready callback is accepted but never called, since nothing is recorded.
 */
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule {
    private JavaAudioDeviceModule() {}

    public static Builder builder(Context context) {
        return new Builder();
    }

    public void release() {}

    public static class Builder {
        private Builder() {}

        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    /** Receives recorded microphone samples. */
    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    /** A block of recorded PCM samples. */
    public static class AudioSamples {
        private final byte[] data;
        private final int sampleRate;
        private final int channelCount;

        private AudioSamples(byte[] data, int sampleRate, int channelCount) {
            this.data = data;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }

        public byte[] getData() {
            return data;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            return channelCount;
        }
    }
}
