/*
 * Draws the favourites row for one list index as a composable function object that a lazy list can
 * call for each item. Each call looks up the entry by index, asks the view model for that
 * contact's reminder priority, and sends row taps to onContact and bell taps to onReminder.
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
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.core.realtime.activeCallSignal
import app.quarodex.ui.theme.fonaTeal

// One favourite contact row: avatar, name, secondary label, live call signal, reminder bell and star.
internal class FavouritesItemContent(
    private val items: List<ContactEntry>,
    private val onContact: (ContactEntry) -> Unit,
    private val vm: MainViewModel,
    private val onReminder: (ContactEntry) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so callers must pass indices from this same list.
        val c = items[index]
        // Clickable comes before padding, so the padded edges also respond to taps.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { onContact(c) }
                .padding(start = 20.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(c.name, online = false)
            Spacer(Modifier.width(13.dp))
            // Weight takes the leftover width, which pushes the bell and star to the row's end.
            Column(Modifier.weight(1f)) {
                Text(c.name, fontWeight = FontWeight.SemiBold)
                // A non-null secondary label wins, then the phone, then a placeholder: with a null
                // label and phone " ", the row shows "No phone number".
                val sublabel = c.fournaSecondaryLabel ?: c.phone.ifBlank { "No phone number" }
                Text(
                    sublabel,
                    color = if (c.on4na) fonaTeal else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                c.liveCard?.let { card ->
                    val status = card.activeCallSignal()
                    // Shown only when a live card exists and the contact is on4na; any signal
                    // other than exactly "Available" is printed.
                    if (c.on4na && status != "Available") {
                        Text(status, color = MaterialTheme.colorScheme.tertiary, fontSize = 11.sp)
                    }
                }
            }
            // A null priority means no reminder: the bell is outlined and the tint function also
            // receives null.
            val bellPriority = vm.bellPriorityFor(c.id)
            IconButton(onClick = { onReminder(c) }, Modifier.size(38.dp)) {
                Icon(
                    if (bellPriority != null) Icons.Filled.Notifications else Icons.Outlined.Notifications,
                    "Call reminder", Modifier.size(20.dp), tint = reminderPriorityColor(bellPriority),
                )
            }
            // The star has no description and no click handler of its own, so a tap on it opens
            // the contact through the row.
            Icon(Icons.Filled.Star, null, tint = MaterialTheme.colorScheme.primary)
        }
    }
}
