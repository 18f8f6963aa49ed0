package app.quarodex

import androidx.compose.ui.graphics.vector.ImageVector

/** A link shown on the card of the call in progress: label, value and icon. */
internal data class LiveCardLink(
    val label: String,
    val value: String,
    val icon: ImageVector,
)
