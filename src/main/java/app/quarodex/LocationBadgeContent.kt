/*
 * Lays the badge out as one row: the pin, a text column that takes all the width left over, and a
 * trailing arrow. The province line is optional, so the badge is one or two lines tall.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.outlined.LocationOn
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

/** The location button's face: a pin, the selected place and its province, and a drop-down hint. */
@Composable
fun LocationBadgeContent(selectedLocation: EmergencyLocation) {
    Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription keeps the pin out of accessibility, so the arrow's "Change
        // location" is what gets spoken.
        Icon(Icons.Outlined.LocationOn, contentDescription = null, tint = fonaTeal)
        Spacer(Modifier.width(10.dp))
        // The weight is measured after the fixed-width icons and spacer, so a long label is
        // squeezed into what remains and the arrow stays at the row's end.
        Column(Modifier.weight(1f)) {
            Text(selectedLocation.label, fontWeight = FontWeight.SemiBold)
            // When province is null, no second Text is emitted and the badge shrinks to the label
            // alone.
            selectedLocation.province?.let { Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        Icon(Icons.Filled.ArrowDropDown, contentDescription = "Change location")
    }
}
