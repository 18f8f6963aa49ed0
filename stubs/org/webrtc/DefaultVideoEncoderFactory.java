/*
 * Stand-in for WebRTC's DefaultVideoEncoderFactory: a plain object; there are no codecs here.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {}
}
