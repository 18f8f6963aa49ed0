/*
 * Fills a lazy list with one row per contact in filtered, showing its name, its phone or a
 * placeholder, and an add icon. The class itself is the LazyListScope callback, so it can be
 * passed as a lazy column's content. Tapping a row hands onAddExisting, that contact and showAdd
 * to AddExistingContactAction.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SecureStateContactList(
    private val filtered: List<ContactEntry>,
    private val onAddExisting: (ContactEntry) -> Unit,
    private val showAdd: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        // Keys come from ContactIdKey, so row state follows its contact when filtering changes;
        // duplicate keys make the lazy list throw.
        lazyColumn.items(
            count = filtered.size,
            key = ItemKeyByIndex(ContactIdKey, filtered),
            contentType = { null },
        ) { index ->
            val contact = filtered[index]
            // The whole row is the tap target, and because padding comes after clickable, the 10
            // dp vertical space is inside the touch area too.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = AddExistingContactAction(onAddExisting, contact, showAdd))
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(contact.name, size = 40, online = contact.online)
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the text column all width left after the avatar, spacer and
                // icon, which keeps the icon at the row's end.
                Column(Modifier.weight(1f)) {
                    Text(contact.name, fontWeight = FontWeight.Medium)
                    // A phone that is empty or only spaces shows the placeholder instead of a
                    // blank line.
                    Text(
                        contact.phone.ifBlank { "No phone number" },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
                // With no content description, screen readers skip the icon, and the row's click
                // carries the action.
                Icon(Icons.Outlined.Add, contentDescription = null)
            }
        }
    }
}
