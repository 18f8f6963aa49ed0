/*
 * Call screen display toggles and video quality; defaults show everything with AUTO.
 */
package app.quarodex

data class CallUiSettings(
    val showSubject: Boolean = true,
    val showCallerNumber: Boolean = true,
    val showCallSignal: Boolean = true,
    val videoQuality: VideoQualityMode = VideoQualityMode.AUTO
)
