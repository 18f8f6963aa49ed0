package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

/**
 * The call-signal sheet for the contact in signalContactId: each preset sends its text through the relay and keeps
 * it in the local list as an outgoing signal under the same id, then closes the sheet.
 */
@Composable
internal fun CallSignalSheet(signalContactId: MutableState<String?>, contact: ContactEntry, vm: MainViewModel, callVm: CallViewModel) {
    val onSend: (String) -> Unit = { text ->
        val id = UUID.randomUUID().toString()
        callVm.sendCallSignal(contact, text, id)
        vm.addCallSignal(contact.id, text, Direction.OUTGOING, id)
        signalContactId.value = null
    }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(20.dp)) {
            Text("Call signal to ${contact.name}")
            listOf("Call me back", "Call soon", "Urgent: please call", "I will call you later").forEach { text ->
                OutlinedButton(sendText(onSend, text)) { Text(text) }
            }
            TextButton({ signalContactId.value = null }) { Text("Close") }
        }
    }
}
