/*
 * Defines video quality presets, each pairing a display label with resolution and frame rate.
 */
package app.quarodex

enum class VideoQualityMode(
    val label: String,
    val width: Int,
    val height: Int,
    val fps: Int
) {
    DATA_SAVER("Data Saver", 640, 360, 18),
    AUTO("Auto", 960, 540, 24),
    HD("HD", 1280, 720, 30)
}
