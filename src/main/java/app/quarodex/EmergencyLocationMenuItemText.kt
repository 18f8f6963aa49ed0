package app.quarodex

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/** A location menu entry: its label and province, in bold when it is the selected one. */
@Composable
fun EmergencyLocationMenuItemText(location: EmergencyLocation, selectedLocationId: MutableState<String>) {
    Text(
        listOfNotNull(location.label, location.province?.takeIf { it != location.label }).joinToString("  |  "),
        fontWeight = if (location.id == selectedLocationId.value) FontWeight.Bold else FontWeight.Normal,
    )
}
