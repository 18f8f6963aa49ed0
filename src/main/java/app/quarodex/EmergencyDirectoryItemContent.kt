/*
 * Renders one emergency directory list item as a full-width glass surface with the theme's error
 * colour as accent and 22dp corners. Inside it, the contact card content receives the contact and
 * onDial unchanged.
 */
package app.quarodex

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.EmergencyDirectoryItemContent(
    emergencyContact: EmergencyContact,
    onDial: (EmergencyContact, String) -> Unit,
) {
    GlassSurface(
        modifier = Modifier.fillMaxWidth(),
        accent = MaterialTheme.colorScheme.error,
        shape = RoundedCornerShape(22.dp), // larger rounded corners
    ) {
        EmergencyContactCardContent(emergencyContact, onDial)
    }
}
