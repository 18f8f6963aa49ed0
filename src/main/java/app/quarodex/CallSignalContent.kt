/*
 * Shows one call signal as a row: a bell icon, the signal name above its expiry text, and a fixed
 * tag at the trailing end. The expiry text comes from the optional live card, or a fallback when
 * there is no end time.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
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
import app.quarodex.core.realtime.LiveCard

@Composable
internal fun CallSignalContent(activeSignal: String, card: LiveCard?) {
    Row(modifier = Modifier.padding(13.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // A null content description makes accessibility services treat the icon as decorative.
        Icon(
            Icons.Outlined.Notifications,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.tertiary
        )
        Spacer(Modifier.width(10.dp))
        // Weight 1 gives this column all the width left after the icon, spacer and tag, so the tag
        // stays at the end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                activeSignal,
                fontWeight = FontWeight.Bold
            )
            // A null card, or a callSignalUntil of zero or less (for example 0), fails the check
            // and gives "Until changed"; only a positive value is formatted.
            val signalTime = card?.takeIf { it.callSignalUntil > 0 }?.let { formatSignalUntil(it.callSignalUntil) }
                ?: "Until changed"
            Text(
                signalTime,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
        Text(
            "CALL SIGNAL",
            color = MaterialTheme.colorScheme.tertiary,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
