/*
 * The typed number is a single local string. Every key appends to it, paste replaces it, backspace
 * trims it and Call reads it. After each key press the whole field is tested against six digits
 * plus #, so a PIN is only picked up when typed by key from an empty field. Pasted text never
 * triggers that check.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/**
 * The Keypad tab: the typed number, the 12 keys, backspace, call, paste (which hands the pasted number on to be
 * saved) and the services entry. When a PIN is set, six digits followed by # are taken as the PIN and handed to
 * onChangePin instead of staying in the field.
 */
@Composable
fun KeypadScreen(
    onCallNumber: (String) -> Unit,
    onSavePastedNumber: (String) -> Unit,
    onOpenServices: () -> Unit,
    hasPin: Boolean,
    onChangePin: (String) -> Unit,
) {
    // Held in remember, so the typed number is lost once the screen leaves composition.
    val number = remember { mutableStateOf("") }
    val clipboard = LocalClipboardManager.current
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(number.value, Modifier.padding(vertical = 12.dp), fontSize = 30.sp, fontWeight = FontWeight.Light, maxLines = 1)
        // Each string is one row of the grid, and each of its characters is a key whose Char is
        // appended as typed.
        listOf("123", "456", "789", "*0#").forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                row.forEach { key ->
                    TextButton(onClick = {
                        number.value += key
                        if (hasPin && Regex("\\d{6}#").matches(number.value)) {
                            // dropLast(1) strips the #, so typing "123456#" hands "123456" on.
                            // "1234567#" fails the match and stays in the field as an ordinary
                            // number.
                            onChangePin(number.value.dropLast(1))
                            // Clearing the field keeps the PIN off the display and out of reach of
                            // Call.
                            number.value = ""
                        }
                    }, Modifier.size(64.dp)) { Text(key.toString(), fontSize = 26.sp) }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(18.dp)) {
            // Keeps only digits and + * #. For example, "Tel: +1 (555) 010-0199" becomes
            // "+15550100199". Clipboard text with none of those characters changes nothing and
            // saves nothing.
            TextButton(onClick = {
                val pasted = clipboard.getText()?.text.orEmpty().filter { it.isDigit() || it in "+*#" }
                if (pasted.isNotEmpty()) {
                    // Pasting replaces what was typed rather than appending, and the same cleaned
                    // number goes on to be saved.
                    number.value = pasted
                    onSavePastedNumber(pasted)
                }
            }) { Text("Paste") }
            // A blank field does nothing, so Call never sends an empty number.
            FilledIconButton(
                onClick = { if (number.value.isNotBlank()) onCallNumber(number.value) },
                modifier = Modifier.size(60.dp),
                colors = IconButtonDefaults.filledIconButtonColors(containerColor = fonaTeal),
            ) { Icon(Icons.Outlined.Call, "Call") }
            // dropLast on an empty string returns an empty string, so backspace on an empty field
            // is harmless.
            IconButton(onClick = { number.value = number.value.dropLast(1) }) { Icon(Icons.AutoMirrored.Outlined.Backspace, "Delete") }
        }
        TextButton(onClick = onOpenServices) { Text("Services") }
    }
}
