package app.quarodex

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The translucent card every list row and panel sits on. A non-null [accent] tints the border and the
 * fill; a non-null [onClick] makes the whole card clickable.
 */
@Composable
fun GlassSurface(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(20.dp),
    onClick: (() -> Unit)? = null,
    accent: Color? = null,
    content: @Composable () -> Unit,
) {
    val edge = accent ?: MaterialTheme.colorScheme.onSurface
    val fill = (accent ?: MaterialTheme.colorScheme.surfaceVariant).copy(alpha = if (accent != null) 0.14f else 0.55f)
    val border = BorderStroke(1.dp, edge.copy(alpha = if (accent != null) 0.45f else 0.08f))
    if (onClick != null) {
        Surface(onClick = onClick, modifier = modifier, shape = shape, color = fill, border = border, content = content)
    } else {
        Surface(modifier = modifier, shape = shape, color = fill, border = border, content = content)
    }
}
