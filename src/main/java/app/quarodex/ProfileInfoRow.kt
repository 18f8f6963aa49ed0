/*
 * Splits each row 40/60 by weight, so the values in stacked rows line up in one column whatever
 * the label lengths.
 */
package app.quarodex

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A label and its value on one line; a blank value reads "Not available".
 */
@Composable
fun ProfileInfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, Modifier.weight(0.4f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // isBlank treats whitespace-only values as missing too, so "  " shows "Not available" in
        // the outline colour rather than onSurface.
        Text(value.ifBlank { "Not available" }, Modifier.weight(0.6f), color = if (value.isBlank()) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
    }
}
