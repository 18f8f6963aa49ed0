/*
 * Draws one history row in a lazy list. It looks up the item at the given index, then shows an
 * icon picked by the item's type beside a title and a smaller subtitle. Only the index is read,
 * not the scope, so the index must fall inside the list passed to the constructor.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.GraphicEq
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.ui.theme.fonaMissed

class ContactHistoryRowContent(private val items: List<ContactHistoryItem>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // VOICE and SIGNAL get their own icons, and every other type, MISSED included, falls
            // back to the call icon.
            val icon = when (item.type) {
                HistoryType.VOICE -> Icons.Outlined.GraphicEq
                HistoryType.SIGNAL -> Icons.Outlined.Notifications
                else -> Icons.Outlined.Call
            }
            // Only MISSED changes the tint, so a missed entry shows the call icon in fonaMissed
            // while every other row uses the theme's primary colour.
            val tint = if (item.type == HistoryType.MISSED) fonaMissed else MaterialTheme.colorScheme.primary
            Icon(icon, contentDescription = null, tint = tint)
            // A fixed 12dp gap separates the icon from the text column.
            Spacer(Modifier.width(12.dp))
            Column {
                Text(item.title, fontWeight = FontWeight.Medium)
                // The subtitle is drawn at 12sp in the muted onSurfaceVariant colour, below the
                // medium-weight title.
                Text(
                    item.subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }
        }
    }
}
