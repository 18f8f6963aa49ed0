package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Asks for a service's inputs (agent code, amount, number...) and hands [onConfirm] the code built
 * from them with [UssdService.buildCode].
 */
@Composable
fun UssdInputDialog(service: UssdService, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val values = remember(service) { mutableStateOf<Map<String, String>>(emptyMap()) }
    // The "number" input can be filled from the in-app contact picker, shown in place of the inputs.
    val showContactPicker = remember { mutableStateOf(false) }
    val contactQuery = remember { mutableStateOf("") }
    val contacts = viewModel<MainViewModel>().contacts.collectAsState().value
        .filter { it.phone.isNotBlank() && (it.name + " " + it.phone).contains(contactQuery.value, ignoreCase = true) }.distinctBy { it.phone }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(service.name) },
        text = {
            if (showContactPicker.value) Column {
                OutlinedTextField(contactQuery.value, ContactQueryListener(contactQuery), label = { Text("Search contacts") }, singleLine = true)
                LazyColumn(Modifier.heightIn(max = 320.dp), content = ContactListContent(contacts, values, showContactPicker))
            } else Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(service.displayCode)
                for (input in service.inputs) {
                    OutlinedTextField(
                        value = values.value[input.key].orEmpty(),
                        onValueChange = { values.value = values.value + (input.key to it) },
                        label = { Text(input.label) },
                        placeholder = { Text(input.hint) },
                        trailingIcon = if (input.key == "number") ({ IconButton({ showContactPicker.value = true }) { Icon(Icons.Outlined.Contacts, "Choose a contact") } }) else null,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = if (input.numeric) KeyboardType.Phone else KeyboardType.Text),
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(service.buildCode(values.value)) }) { Text("Dial") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
