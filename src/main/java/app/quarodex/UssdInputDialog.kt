package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Asks for a service's inputs (agent code, amount, number...) and hands [onConfirm] the code built
 * from them with [UssdService.buildCode].
 */
@Composable
fun UssdInputDialog(service: UssdService, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val values = remember(service) { mutableStateMapOf<String, String>() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(service.name) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(service.displayCode)
                for (input in service.inputs) {
                    OutlinedTextField(
                        value = values[input.key].orEmpty(),
                        onValueChange = { values[input.key] = it },
                        label = { Text(input.label) },
                        placeholder = { Text(input.hint) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = if (input.numeric) KeyboardType.Phone else KeyboardType.Text),
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(service.buildCode(values)) }) { Text("Dial") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
