/*
 * Stand-in for WebRTC's DefaultVideoDecoderFactory: a plain object; there are no codecs here.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {}
}
