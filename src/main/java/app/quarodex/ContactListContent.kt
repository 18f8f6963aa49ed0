/*
 * Renders the picker's contacts as rows of a lazy list. The class is itself a function over
 * LazyListScope, so an instance can be passed wherever list content is expected. The two shared
 * states are used only to build each row's click handler through contactClick.
 */
package app.quarodex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Lists the contacts offered by the picker; tapping a row picks that contact.
internal class ContactListContent(
    private val availableContacts: List<ContactEntry>,
    private val values: MutableState<Map<String, String>>,
    private val showContactPicker: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Emits one item per contact, and none for an empty list. The phone number is the item
        // key, so phones must be unique within the list, because Compose rejects duplicate keys.
        lazyColumn.items(
            count = availableContacts.size,
            key = { index -> availableContacts[index].phone },
            contentType = { null },
        ) { index ->
            val contact = availableContacts[index]
            // Padding comes after clickable, so the padded margin around the row also takes taps.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = contactClick(contact, values, showContactPicker))
                    .padding(vertical = 9.dp),
            ) {
                Avatar(contact.name, 40, contact.online)
                Spacer(Modifier.width(10.dp))
                // Weight 1 gives the name and phone all the width left beside the avatar and
                // spacer.
                Column(Modifier.weight(1f)) {
                    Text(contact.name, fontWeight = FontWeight.SemiBold)
                    Text(contact.phone, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                }
            }
        }
    }
}
