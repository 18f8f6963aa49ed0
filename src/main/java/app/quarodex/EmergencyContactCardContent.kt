/*
 * Renders one emergency contact's text block, then one EmergencyContactCardRowContent per number.
 * Each row gets the shared clipboard and an onDial that already binds this contact, so a row only
 * supplies the number string it dials.
 */
package app.quarodex

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/**
 * An emergency card's body: name, category, description, how current the entry is, its source (a
 * link when it has an address) and one copy/call row per number.
 */
@Composable
internal fun EmergencyContactCardContent(
    emergencyContact: EmergencyContact,
    onDial: (EmergencyContact, String) -> Unit,
) {
    val context = LocalContext.current
    // Looked up once per composition and passed to every row, so rows do not each fetch the system
    // service.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    Column(Modifier.padding(vertical = 10.dp)) {
        Column(Modifier.padding(horizontal = 12.dp)) {
            Text(emergencyContact.name, fontWeight = FontWeight.Bold)
            Text(emergencyContact.category.label, fontSize = 11.sp, color = muted)
            Text(emergencyContact.description, fontSize = 12.sp)
            emergencyContact.note?.let { Text(it, fontSize = 11.sp, color = muted) }
            // Verification label and last-verified label on one line, separated by "  |  ".
            Text("${emergencyContact.verification.label}  |  ${emergencyContact.lastVerifiedLabel}", fontSize = 10.sp, color = muted)
            // Read into a local once, so the colour choice and the clickable modifier test the
            // same value. Without an address the source still shows, muted and not clickable.
            val url = emergencyContact.sourceUrl
            Text(
                "Source: ${emergencyContact.source}",
                fontSize = 10.sp,
                color = if (url != null) fonaTeal else muted,
                modifier = if (url != null) Modifier.clickable(onClick = OpenUrlAction(context, url)) else Modifier,
            )
        }
        // A contact with no numbers shows only the text block above.
        for (number in emergencyContact.numbers) {
            EmergencyContactCardRowContent(emergencyContact, clipboard, number, onDial = { onDial(emergencyContact, it) })
        }
    }
}
