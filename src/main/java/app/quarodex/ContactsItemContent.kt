/*
 * Renders one contacts-list row for a lazy list, taking the entry at the index the list supplies.
 * The row combines the entry's labels, the live call signal worked out from signalNow, and the
 * view model's bell priority. Taps go to two callbacks: the whole row opens the contact, and the
 * bell button raises a reminder.
 */
package app.quarodex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.core.realtime.activeCallSignal
import app.quarodex.ui.theme.fonaTeal

/** One row of the contacts list: avatar, name, secondary line, reminder bell and chevron. */
class ContactsItemContent(
    private val items: List<ContactEntry>,
    private val onContact: (ContactEntry) -> Unit,
    private val vm: MainViewModel,
    private val signalNow: androidx.compose.runtime.MutableLongState,
    private val onReminder: (ContactEntry) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws for an index outside items, so the list must be sized from this same
        // items list.
        val c = items[index]
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = ContactClickAction(onContact, c))
                .padding(start = 20.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is always drawn with online = false, whatever the entry's live state.
            Avatar(c.name, online = false)
            Spacer(Modifier.width(13.dp))
            Column(Modifier.weight(1f)) {
                Text(c.name, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // Contacts without an ongoing call signal count as available
                val signal = c.liveCard?.let { it.activeCallSignal(signalNow.longValue) } ?: "Available"
                // The secondary line prefers fournaSecondaryLabel, then the phone, then fixed text
                // for a blank phone; a null label and phone "  " shows "No phone number". Entries
                // with on4na set are tinted teal.
                Text(
                    c.fournaSecondaryLabel ?: c.phone.ifBlank { "No phone number" },
                    color = if (c.on4na) fonaTeal else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                // This third line appears only for on4na entries whose signal differs from the
                // "Available" fallback, so an entry with no liveCard never gets it. The signal
                // comes from reading signalNow.longValue during composition, so each change to
                // that shared state recomposes this row.
                if (c.on4na && signal != "Available") Text(
                    signal,
                    color = MaterialTheme.colorScheme.tertiary,
                    fontSize = 11.sp,
                )
            }
            // The priority is looked up by contact id on every composition of the row and passed
            // to ReminderBellIcon.
            val bellPriority = vm.bellPriorityFor(c.id)
            // The bell has its own click action, separate from the row's ContactClickAction, and
            // hands this entry to onReminder.
            IconButton(onClick = ReminderAction(onReminder, c), modifier = Modifier.size(38.dp)) {
                ReminderBellIcon(bellPriority)
            }
            Icon(Icons.Outlined.ChevronRight, null, tint = MaterialTheme.colorScheme.outline)
        }
        // The divider is emitted after the Row in the same item, inset 79dp from the start, at
        // half the outlineVariant alpha.
        HorizontalDivider(Modifier.padding(start = 79.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
    }
}
