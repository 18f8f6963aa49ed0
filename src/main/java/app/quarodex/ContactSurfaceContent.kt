package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The contact's name and phone, shown in place of a route when there is none to offer.
 */
@Composable
fun ContactSurfaceContent(contact: ContactEntry) {
    Column(Modifier.padding(16.dp)) {
        Text(contact.name, fontWeight = FontWeight.Bold)
        Text(contact.phone.ifBlank { "No phone number" }, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
