package app.quarodex.core.webrtc

import org.webrtc.EglBase

/** Process-wide EGL root, created lazily on first use. */
object FournaEgl {
    /**
     * Synchronized lazy init, so every renderer shares one EGL root.
     */
    val root: EglBase by lazy {
        EglBase.create()
    }

    val context: EglBase.Context
        get() = root.eglBaseContext
}
