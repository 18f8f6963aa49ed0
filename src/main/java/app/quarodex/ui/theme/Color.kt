package app.quarodex.ui.theme

import androidx.compose.ui.graphics.Color

/** The 4NA teal: brand accent for live states, links and section titles. */
val fonaTeal = Color(0xFF00BFA5)

/** Destructive actions (block, hang up, decline). */
val fonaRed = Color(0xFFFF453A)

/** Missed calls in history and recents. */
val fonaMissed = Color(0xFFFF6B5E)

/** Honest warnings: restoring out of Secure Mode, caution notes. */
val HonestAmber = Color(0xFFFFB020)

/** Secondary text on the dark surfaces. */
val InkSecondary = Color(0xFF9AA3AB)
