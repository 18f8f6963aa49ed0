/*
 * Places a title-and-body column that takes the leftover width, a 12dp gap, and then the switch.
 * The row holds no state: the switch shows only what checked says until the caller passes a new
 * value.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One protection rule: its title and explanation, with a switch at the row's end that reports taps
 * through onToggle.
 */
@Composable
fun ProtectionSwitchRow(title: String, body: String, checked: Boolean, onToggle: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(body, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        Spacer(Modifier.width(12.dp))
        // onToggle receives the requested value. If the caller does not update checked, the switch
        // stays where it was.
        Switch(checked = checked, onCheckedChange = onToggle)
    }
}
