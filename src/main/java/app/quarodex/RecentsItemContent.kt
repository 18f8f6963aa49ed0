/*
 * Builds the item lambda for a lazy list of recent calls; each index renders one call row and a
 * divider. A row is matched to a stored contact by id, or else a temporary contact is built from
 * the call's number so the reminder button still has a target. Tapping a row passes the contact id
 * to onContact, or otherwise puts the call into recentDetail.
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
import androidx.compose.material.icons.outlined.CallMade
import androidx.compose.material.icons.outlined.CallReceived
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaMissed
import app.quarodex.ui.theme.fonaTeal

internal fun RecentsItemContent(
    items: List<RecentCall>,
    onContact: (String) -> Unit,
    contacts: State<List<ContactEntry>>,
    vm: MainViewModel,
    recentDetail: MutableState<RecentCall?>,
    onReminder: (ContactEntry) -> Unit
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val r = items[index]
        // A null contactId, or an id missing from the current list, leaves contact null and leads
        // to the fallback below.
        val contact = r.contactId?.let { cid -> contacts.value.firstOrNull { it.id == cid } }
        // Without a stored number, fall back to the name when it looks like a number
        val rawNumber = r.phoneNumber.ifBlank {
            // For example, a blank number with name "555 1234" gives "555 1234"; a name with no
            // digits gives an empty string.
            r.name.takeIf { value -> value.any { it.isDigit() } }.orEmpty()
        }
        // The id keeps only digits, so "+1 (555) 12" becomes "recent-155512"; with no digits the
        // call id is used. No contact and no number leaves this null, which hides the reminder
        // button.
        val recentContact = contact ?: rawNumber.takeIf { it.isNotBlank() }?.let { number ->
            ContactEntry("recent-${number.filter { it.isDigit() }.ifBlank { r.id }}", r.name, number)
        }
        // A non-null priority switches the bell to its active icon.
        val reminderPriority = recentContact?.let { vm.bellPriorityFor(it.id) }
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(enabled = r.contactId != null || rawNumber.isNotBlank()) {
                    // The copy carries rawNumber, so the detail gets the number taken from the
                    // name when the stored one was blank.
                    if (r.contactId != null) onContact(r.contactId) else recentDetail.value = r.copy(phoneNumber = rawNumber)
                }
                .padding(start = 20.dp, top = 9.dp, end = 10.dp, bottom = 9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Avatar(r.name)
            Spacer(Modifier.width(13.dp))
            Column(Modifier.weight(1f)) {
                Text(r.name, color = if (r.missed) fonaMissed else MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
                // Missed is checked first, so a missed incoming call reads "Missed".
                val direction = when {
                    r.missed -> "Missed"
                    r.direction == Direction.INCOMING -> "Incoming"
                    else -> "Outgoing"
                }
                // A positive recordedAt gives the exact time, otherwise the stored label; null
                // labels are dropped before joining.
                Text(listOfNotNull(direction, if (r.recordedAt > 0) exactTimeUi(r.recordedAt) else r.timeLabel, r.routeLabel, r.durationLabel).joinToString(" | "), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            recentContact?.let { target ->
                IconButton(onClick = { onReminder(target) }, modifier = Modifier.size(40.dp)) {
                    Icon(if (reminderPriority != null) Icons.Outlined.NotificationsActive else Icons.Outlined.NotificationsNone, null)
                }
            }
            // Any direction other than OUTGOING shows the received icon.
            Icon(if (r.direction == Direction.OUTGOING) Icons.Outlined.CallMade else Icons.Outlined.CallReceived, null, tint = if (r.missed) fonaMissed else fonaTeal)
        }
        HorizontalDivider(modifier = Modifier.padding(start = 79.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
    }
}
