/*
 * A bottom sheet edits one contact's call reminder. Delay, priority and note live in local Compose
 * state until the Set button turns the chosen delay into an absolute due time and passes
 * everything to onSetReminder. Both buttons follow the same order: the callback first, then
 * onClose, then a snackbar launched on uiScope. The Clear button appears only when an existing
 * reminder was passed in.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sets or clears the call reminder for [contact]: when it is due (in 15 minutes, an hour, three
 * hours or a day), its priority and a note. The [existing] reminder fills the fields and can be
 * cleared. Saving hands the reminder to [onSetReminder], which schedules its alarm; [onClose] hides
 * the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ReminderEditorSheet(
    contact: ContactEntry,
    existing: CallReminder?,
    onSetReminder: (ContactEntry, Long, ReminderPriority, String) -> Unit,
    onClearReminder: (ContactEntry) -> Unit,
    onClose: () -> Unit,
    uiScope: CoroutineScope,
    snackbar: SnackbarHostState,
) {
    // Each pair is a chip label and its delay in minutes. "Tomorrow" is 1440 minutes, which is 24
    // hours from the tap, not a calendar day.
    val delays = listOf("15 min" to 15L, "1 hour" to 60L, "3 hours" to 180L, "Tomorrow" to 1440L)
    // The delay always starts at 60 minutes, even when existing is set, because the existing due
    // time is only shown as text. Saving again without touching the chips therefore moves the
    // reminder to an hour from now.
    val delayMinutes = remember { mutableLongStateOf(60L) }
    // The remember call has no key, so priority and note are seeded from existing only when the
    // sheet enters composition. A different existing passed on a later recomposition does not
    // reset them.
    val priority = remember { mutableStateOf(existing?.priority ?: ReminderPriority.AMBER) }
    val note = remember { mutableStateOf(existing?.note.orEmpty()) }
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.padding(20.dp)) {
            Text("Remind me to call ${contact.name}", fontWeight = FontWeight.Bold)
            existing?.let { Text("Set for ${formatReminderWhen(it.dueAt)}") }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A chip is selected when its minutes equal the state, so "1 hour" starts
                // selected.
                delays.forEach { (label, minutes) ->
                    FilterChip(delayMinutes.longValue == minutes, { delayMinutes.longValue = minutes }, { Text(label) })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ReminderPriority.entries.forEach { item ->
                    FilterChip(priority.value == item, { priority.value = item }, { Text(reminderPriorityLabel(item)) })
                }
            }
            OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("Note") })
            Button({
                // The due time is taken at the tap, not when the sheet opened. For example, "3
                // hours" gives 180 × 60_000 = 10_800_000 ms added to the current clock.
                val dueAt = System.currentTimeMillis() + delayMinutes.longValue * 60_000L
                onSetReminder(contact, dueAt, priority.value, note.value)
                onClose()
                // The snackbar is launched on uiScope, which the caller passes in. It receives the
                // same dueAt that went to onSetReminder.
                uiScope.launch { showCallReminderSnackbar(snackbar, dueAt) }
            }, Modifier.fillMaxWidth()) { Text("Set reminder") }
            if (existing != null) {
                OutlinedButton({
                    onClearReminder(contact)
                    onClose()
                    uiScope.launch { showCallReminderClearedSnackbar(snackbar) }
                }, Modifier.fillMaxWidth()) { Text("Clear reminder") }
            }
        }
    }
}
