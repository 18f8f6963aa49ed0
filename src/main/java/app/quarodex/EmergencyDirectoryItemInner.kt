package app.quarodex

import androidx.compose.runtime.Composable

@Composable
internal fun EmergencyDirectoryItemInner(
    emergencyContact: EmergencyContact,
    onDial: (EmergencyContact, String) -> Unit,
) {
}
