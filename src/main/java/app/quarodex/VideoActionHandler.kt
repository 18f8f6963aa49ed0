/*
 * Single video-button callback that closes More and then acts on the video state captured at
 * construction.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class VideoActionHandler(
    private val videoState: VideoCallState,
    private val requestCameraForVideo: (String) -> Unit,
    private val onVideoStop: () -> Unit,
    private val showMore: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
        // OFF sends "request", INCOMING_REQUEST sends "accept", ACTIVE stops video; any other
        // state only closes More.
        when (videoState) {
            VideoCallState.OFF -> requestCameraForVideo("request")
            VideoCallState.INCOMING_REQUEST -> requestCameraForVideo("accept")
            VideoCallState.ACTIVE -> onVideoStop()
            else -> Unit
        }
    }
}
