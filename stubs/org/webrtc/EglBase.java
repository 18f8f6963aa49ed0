/*
 * Stand-in for WebRTC's EglBase: a plain object with no OpenGL behind it.
 */
package org.webrtc;

public class EglBase {
    private final Context context = new Context();

    private EglBase() {}

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /** A shared rendering context (none here). */
    public static final class Context {
        private Context() {}
    }
}
