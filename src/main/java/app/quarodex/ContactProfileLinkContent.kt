/*
 * Renders one profile link as a row: an icon, a label-and-value column, and a trailing status
 * marker. The available flag switches the icon and value colors to outline and replaces the value
 * with a placeholder, while secureMode only affects the trailing marker.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.ui.theme.FonaTeal

/** Content-only profile link row. */
@Composable
internal fun ContactProfileLinkContent(
    link: LiveCardLink,
    available: Boolean,
    secureMode: Boolean
) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description is null, so accessibility services rely on the label text next
        // to the icon.
        Icon(
            link.icon,
            contentDescription = null,
            Modifier.size(20.dp),
            tint = if (available) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
        )
        Spacer(Modifier.width(11.dp))
        // weight(1f) gives this column all the width left after the icon, spacer and marker, which
        // keeps the marker at the right edge.
        Column(Modifier.weight(1f)) {
            Text(link.label, fontWeight = FontWeight.SemiBold)
            Text(
                if (available) link.value else "Not available",
                fontSize = 11.sp,
                color = if (available) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.outline,
                maxLines = 1
            )
        }
        when {
            // The branch order matters: a missing link shows MISSING even when secureMode is true.
            !available -> Text("MISSING", color = MaterialTheme.colorScheme.outline, fontSize = 9.sp, fontWeight = FontWeight.Bold)
            secureMode -> Text("PROTECTED", color = FonaTeal, fontSize = 8.sp, fontWeight = FontWeight.Bold)
            else -> Icon(
                Icons.Outlined.OpenInNew,
                contentDescription = null,
                Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.outline
            )
        }
    }
}
