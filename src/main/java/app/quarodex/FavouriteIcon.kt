/*
 * Draws a star that is filled and tinted with the primary colour when favourite, and outlined in
 * the muted variant colour otherwise. Its content description names the toggle action: remove when
 * set, add when not.
 */
package app.quarodex

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun FavouriteIcon(favourite: Boolean) {
    Icon(
        imageVector = if (favourite) Icons.Filled.Star else Icons.Outlined.StarBorder,
        contentDescription = if (favourite) "Remove favourite" else "Add favourite",
        tint = if (favourite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
