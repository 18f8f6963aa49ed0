/*
 * Adds one tappable glass card per private contact to a lazy list, each showing an avatar, the
 * name, an online or offline status line and a trailing chevron. The class is itself a function of
 * LazyListScope, so a list builder applies it to its scope to add these rows. Each card's click
 * handler is a ContactClickAction built from onOpenContact and that card's contact.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

internal class PrivateContactsSection(
    private val privateContacts: List<ContactEntry>,
    private val onOpenContact: (ContactEntry) -> Unit
) : Function1<LazyListScope, Unit> {
    /**
     * Rows follow the order of privateContacts, and an empty list adds no rows at all.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // Keys from ContactIdKey must be unique within the list, since a lazy list rejects repeated
        // keys. Null content type puts every row in one type, so row compositions can be reused
        // for one another.
        lazyListScope.items(privateContacts, key = ContactIdKey, contentType = {
            null
        }) { contact ->
            GlassSurface(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 5.dp), RoundedCornerShape(20.dp), onClick = ContactClickAction(onOpenContact, contact), accent = fonaTeal) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Avatar(contact.name, 44, contact.online)
                    Spacer(Modifier.width(12.dp))
                    // Weight 1f gives the text column all the width left after the avatar, spacer
                    // and icon, which keeps the chevron pinned to the right edge even for long
                    // names.
                    Column(Modifier.weight(1f)) {
                        Text(contact.name, fontWeight = FontWeight.SemiBold)
                        // The subtitle picks one of two fixed labels from contact.online alone and
                        // is drawn smaller and in the muted onSurfaceVariant colour below the
                        // name.
                        Text(
                            if (contact.online) "4NA | Online locally" else "4NA | Offline",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp
                        )
                    }
                    // A null content description gives the chevron no spoken label, so the name
                    // text above carries the row's meaning.
                    Icon(Icons.Outlined.ChevronRight, null)
                }
            }
        }
    }
}
