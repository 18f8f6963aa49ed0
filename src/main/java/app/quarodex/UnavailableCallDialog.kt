package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The dialog shown when a 4NA call could not reach its peer ([unavailableCall], with the relay's
 * reason). It offers what can still reach them: a voice note or a call signal (opening those sheets
 * for the saved contact of that number, through [voiceContactId] / [signalContactId]), or a SIM call
 * ([onSimCall] with the number and name). Every choice closes the dialog.
 */
@Composable
fun UnavailableCallDialog(
    unavailableCall: MutableState<UnavailableCall?>,
    contacts: List<ContactEntry>,
    voiceContactId: MutableState<String?>,
    signalContactId: MutableState<String?>,
    onSimCall: (String, String) -> Unit,
) {
    val call = unavailableCall.value ?: return
    val key = call.peerId.filter { it.isDigit() }.takeLast(10)
    val contact = contacts.firstOrNull { c -> c.phoneNumbers.any { it.filter(Char::isDigit).takeLast(10) == key } }
    AlertDialog(
        onDismissRequest = { unavailableCall.value = null },
        title = { Text("${call.peerName} is unavailable") },
        text = {
            Column {
                Text(call.reason)
                if (contact != null) {
                    TextButton({ unavailableCall.value = null; voiceContactId.value = contact.id }) { Text("Send a voice note") }
                    TextButton({ unavailableCall.value = null; signalContactId.value = contact.id }) { Text("Send a call signal") }
                }
            }
        },
        confirmButton = { TextButton({ unavailableCall.value = null; onSimCall(call.peerId, call.peerName) }) { Text("SIM call") } },
        dismissButton = { TextButton({ unavailableCall.value = null }) { Text("Close") } },
    )
}
