/*
 * Persists CallUiSettings in private SharedPreferences. Missing keys read as the same defaults
 * CallUiSettings uses: true for each flag and AUTO for quality.
 */
package app.quarodex

import android.content.Context

class CallUiPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("4na_call_ui_v1", Context.MODE_PRIVATE)

    fun load(): CallUiSettings {
        // Older stored names map forward: "HIGH_QUALITY" reads as HD and "BALANCED" as AUTO. A
        // missing or unknown value gives AUTO.
        val quality = when (prefs.getString("video_quality", null)) {
            "HIGH_QUALITY", VideoQualityMode.HD.name -> VideoQualityMode.HD
            "BALANCED", VideoQualityMode.AUTO.name -> VideoQualityMode.AUTO
            VideoQualityMode.DATA_SAVER.name -> VideoQualityMode.DATA_SAVER
            else -> VideoQualityMode.AUTO
        }
        return CallUiSettings(
            showSubject = prefs.getBoolean("show_subject", true),
            showCallerNumber = prefs.getBoolean("show_caller_number", true),
            showCallSignal = prefs.getBoolean("show_call_signal", true),
            videoQuality = quality
        )
    }

    /**
     * Writes only enum names, so the next save replaces any older quality name; apply() writes
     * asynchronously.
     */
    fun save(value: CallUiSettings) {
        prefs.edit()
            .putBoolean("show_subject", value.showSubject)
            .putBoolean("show_caller_number", value.showCallerNumber)
            .putBoolean("show_call_signal", value.showCallSignal)
            .putString("video_quality", value.videoQuality.name)
            .apply()
    }
}
