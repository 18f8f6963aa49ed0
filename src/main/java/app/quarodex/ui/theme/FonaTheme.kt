/*
 * Wraps its content in a Material 3 dark colour scheme built from the shared palette, so any
 * composable that reads MaterialTheme.colorScheme gets these colours.
 */
package app.quarodex.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's dark Material 3 theme, shared by MainActivity, IncomingCallActivity and CarrierInCallActivity. */
@Composable
fun FonaTheme(content: @Composable () -> Unit) {
    // Primary and secondary both map to fonaTeal and error maps to fonaRed; roles not named here
    // keep darkColorScheme's defaults.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = fonaTeal,
            onPrimary = Color(0xFF00201B),
            secondary = fonaTeal,
            error = fonaRed,
            background = Color(0xFF0E1012),
            onBackground = Color(0xFFECEFF1),
            surface = Color(0xFF16181A),
            onSurface = Color(0xFFECEFF1),
            surfaceVariant = Color(0xFF2A2E32),
            onSurfaceVariant = InkSecondary,
        ),
        content = content,
    )
}
