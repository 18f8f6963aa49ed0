/*
 * Lays out a padded row with a teal gear icon followed by a column holding a bold title above a
 * smaller, muted subtitle, all centred vertically.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/** Face of the hub's "Phone settings" card, which opens the phone-settings sheet. */
internal val phoneSettingsGlassContent: @Composable () -> Unit = {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription marks the icon as decorative, so screen readers skip it and
        // the title text beside it carries the meaning.
        Icon(Icons.Outlined.Settings, contentDescription = null, tint = fonaTeal)
        Spacer(Modifier.width(12.dp))
        Column {
            Text("Phone settings", fontWeight = FontWeight.SemiBold)
            // The subtitle's colour comes from the theme's onSurfaceVariant, which FonaTheme sets
            // to InkSecondary.
            Text("APN, network operator, roaming and sound", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
