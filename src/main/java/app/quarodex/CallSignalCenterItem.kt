/*
 * Shows one row of the call-signal state: an icon, the signal name with a subtitle, and an UPDATE
 * label on the right. Only currentSignal decides the icon, tint and subtitle branch. card is read
 * only for callSignalUntil when the signal is not "Available".
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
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
import app.quarodex.ui.theme.fonaTeal

@Composable
internal fun CallSignalCenterItem(currentSignal: String, card: LiveCard) {
    Row(
        Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon and tint match on the exact string "Available". Any other value, including other
        // casing, gets the notification icon in tertiary color.
        Icon(
            imageVector = if (currentSignal == "Available") Icons.Outlined.CheckCircle else Icons.Outlined.Notifications,
            contentDescription = null,
            tint = if (currentSignal == "Available") fonaTeal else MaterialTheme.colorScheme.tertiary
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left over, which keeps UPDATE at the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(currentSignal, fontWeight = FontWeight.Bold, fontSize = 17.sp)
            // For "Busy" with callSignalUntil 0, the subtitle is "Until changed". With a positive
            // value, formatSignalUntil supplies the text.
            Text(
                if (currentSignal == "Available") "People can call normally" else if (card.callSignalUntil > 0) formatSignalUntil(
                    card.callSignalUntil
                ) else "Until changed",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
        Text(
            "UPDATE",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
