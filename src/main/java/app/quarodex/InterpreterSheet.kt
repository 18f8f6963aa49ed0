/*
 * Sheet state is two language choices held locally. The chips edit them, and they reach the
 * interpreter only when Start captions is pressed. Everything else on the sheet reads straight
 * from the interpreterState passed in on each recomposition, so captions and status update live
 * while it is open.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quarodex.interpreter.InterpreterState
import app.quarodex.interpreter.LanguageRegistry

/**
 * The live call's interpreter sheet: pick my language and the caller's from LanguageRegistry,
 * start or stop captions, and read the caller's words with their translation and any status.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun InterpreterSheet(
    interpreterState: InterpreterState,
    onStartInterpreter: (String, String) -> Unit,
    onStopInterpreter: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered without a key, so both choices take their starting value from interpreterState
    // the first time the sheet composes. Later changes to its language codes do not reset a choice
    // the user is editing.
    val mine = remember { mutableStateOf(interpreterState.myLanguageCode) }
    val theirs = remember { mutableStateOf(interpreterState.theirLanguageCode) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("4NA Interpreter", style = MaterialTheme.typography.titleMedium)
            // The same chip row is built twice, each time bound to its own state. A chip click
            // writes only into that row's choice.
            listOf("I speak" to mine, "They speak" to theirs).forEach { (title, choice) ->
                Text(title, style = MaterialTheme.typography.labelMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    LanguageRegistry.languages.forEach { language ->
                        FilterChip(
                            selected = choice.value == language.code,
                            onClick = { choice.value = language.code },
                            label = { Text(language.name) },
                        )
                    }
                }
            }
            // While captions are active, Stop replaces Start, so the chosen languages can't be
            // re-sent until the interpreter stops.
            if (interpreterState.active) {
                OutlinedButton(onClick = onStopInterpreter, modifier = Modifier.fillMaxWidth()) { Text("Stop captions") }
            } else {
                // The order matters: my language is passed first and the caller's second.
                Button(onClick = { onStartInterpreter(mine.value, theirs.value) }, modifier = Modifier.fillMaxWidth()) { Text("Start captions") }
            }
            // Blank strings are hidden, so nothing shows before the first caption arrives.
            if (interpreterState.originalText.isNotBlank()) Text(interpreterState.originalText)
            if (interpreterState.translatedText.isNotBlank()) {
                Text(interpreterState.translatedText, style = MaterialTheme.typography.titleMedium)
            }
            // The status line appears only when the state carries a non-null message.
            interpreterState.message?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}
