/*
 * A tappable tile on a GlassSurface with 16 dp corners. The caller's modifier sets its width, e.g.
 * a row weight in the banks grid or full width in the lists.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/** A pinned shortcut tile: icon, title and code; a tap dials it. */
@Composable
fun CashQuickTile(title: String, code: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    GlassSurface(modifier = modifier, shape = RoundedCornerShape(16.dp), onClick = onClick) {
        Column(Modifier.padding(12.dp)) {
            // The icon has no content description, so screen readers rely on the title and code
            // text.
            Icon(icon, contentDescription = null, tint = fonaTeal, modifier = Modifier.size(20.dp))
            Text(title, fontWeight = FontWeight.SemiBold)
            // The code line is set smaller and in a muted colour under the title.
            Text(code, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
