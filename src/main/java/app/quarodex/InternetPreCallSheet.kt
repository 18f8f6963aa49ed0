package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * The sheet shown before a 4NA internet call to [pendingInternetContact]: the call's priority, an
 * optional subject and call signal, then Call, which places the call through StartCallAction and
 * closes the sheet. Cancel closes it without calling. The dialog takes the screen's width rather than the
 * platform's narrower default, which the priority chips overflow (the window was then measured at both widths
 * on every pass, and the text fields laid out again each time).
 */
@Composable
fun InternetPreCallSheet(pendingInternetContact: MutableState<ContactEntry?>, callVm: CallViewModel) {
    val contact = pendingInternetContact.value ?: return
    val priority = remember(contact.id) { mutableStateOf(CallPriority.NORMAL) }
    val subject = remember(contact.id) { mutableStateOf("") }
    val signal = remember(contact.id) { mutableStateOf("") }
    val start = StartCallAction(callVm, contact, priority.value, signal.value, subject.value)
    AlertDialog(
        onDismissRequest = { pendingInternetContact.value = null },
        title = { Text("4NA call to ${contact.name}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    CallPriority.entries.forEach { p ->
                        FilterChip(priority.value == p, { priority.value = p }, { Text(p.name) })
                    }
                }
                OutlinedTextField(subject.value, { subject.value = it }, label = { Text("Subject") }, singleLine = true)
                OutlinedTextField(signal.value, { signal.value = it }, label = { Text("Call signal") })
            }
        },
        confirmButton = { TextButton(onClick = { pendingInternetContact.value = null; start() }) { Text("Call") } },
        dismissButton = { TextButton(onClick = { pendingInternetContact.value = null }) { Text("Cancel") } },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    )
}
