/*
 * Supplier that creates a WebRtcAudioClient for the application and binds the model's callbacks to
 * it before returning it.
 */
package app.quarodex

import android.app.Application

import app.quarodex.core.webrtc.WebRtcAudioClient

internal class WebRtcClientFactory(
    private val application: Application,
    private val model: CallViewModel,
) : () -> WebRtcAudioClient {
    override fun invoke(): WebRtcAudioClient {
        val client = WebRtcAudioClient(application)
        model.bindWebRtcCallbacks(client)
        return client
    }
}
