/*
 * Draws a round avatar from a display name: up to two initials on a surface-variant disc, with an
 * optional status dot laid over the bottom-right corner of the same square box.
 */
package app.quarodex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/** A contact's initials in a circle of [size] dp, with a teal dot when the contact is [online] on 4NA. */
@Composable
fun Avatar(name: String, size: Int = 48, online: Boolean = false) {
    // Splits on spaces and hyphens and drops blank pieces, so first() never meets an empty string.
    // It then uppercases the first letter of the first two pieces, e.g. "mary-ann lee" gives "MA";
    // a name with no letters at all falls back to "#".
    val initials = name.split(' ', '-').filter { it.isNotBlank() }.take(2)
        .joinToString("") { it.first().uppercase() }.ifBlank { "#" }
    Box(Modifier.size(size.dp)) {
        Box(
            Modifier.size(size.dp).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The text scales with the circle: the default 48 gives 17.28 sp.
            Text(initials, fontSize = (size * 0.36f).sp, fontWeight = FontWeight.SemiBold)
        }
        if (online) {
            // The dot is a quarter of the avatar by integer division, but never under 8: 48 gives
            // 12, while 24 gives 6 and is raised to 8.
            val dot = (size / 4).coerceAtLeast(8)
            Box(
                Modifier.align(Alignment.BottomEnd).size(dot.dp)
                    .background(fonaTeal, CircleShape)
                    .border(2.dp, MaterialTheme.colorScheme.surface, CircleShape),
            )
        }
    }
}
