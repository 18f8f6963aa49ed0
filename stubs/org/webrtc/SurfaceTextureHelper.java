/*
 * Stand-in for WebRTC's SurfaceTextureHelper: a plain object; no texture or thread is made.
 */
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {}

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {}
}
