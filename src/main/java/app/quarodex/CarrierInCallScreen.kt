/*
 * Renders the call held in CarrierCallController.state and routes each button to a small action
 * object or to shared state. Remembered flags drive the keypad, the More menu and the notes panel.
 * hadCall records whether a call was ever seen, so that a later null state ends the screen through
 * onFinish. Notes are read from CallNoteStore per number, and written back both by Save and when
 * the screen leaves composition. While the call rings only Decline and Answer show; after that,
 * the controls row, Hang up and Minimise replace them.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.core.telecom.CarrierCallController
import app.quarodex.ui.theme.fonaRed
import app.quarodex.ui.theme.fonaTeal

/**
 * The carrier (SIM) call screen: who is calling on which SIM, Answer and Decline while ringing, then
 * mute, speaker, keypad, notes, the More menu (hold, swap, merge, add call) and Hang up. It finishes
 * once the call it showed is gone.
 */
@Composable
fun CarrierInCallScreen(showDialpadRequested: Boolean, onMinimize: () -> Unit, onFinish: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Collecting the controller flow redraws the screen on every change to the call state.
    val state by CarrierCallController.state.collectAsState()
    // Tells a call that has ended apart from a screen opened before any call existed; only the
    // first case finishes the screen.
    val hadCall = remember { mutableStateOf(false) }
    val showKeypad = remember { mutableStateOf(showDialpadRequested) }
    val showMore = remember { mutableStateOf(false) }
    val showNotes = remember { mutableStateOf(false) }
    val noteText = remember { mutableStateOf("") }
    // One DTMF handler per coroutine scope, reused across recompositions.
    val dtmf = remember(scope) { DtmfPressHandler(scope) }
    // Keyed on whether the state is null, so this runs only when a call appears or disappears. For
    // example, null on open does nothing, a call then sets hadCall, and null after that calls
    // onFinish.
    LaunchedEffect(state == null) {
        if (state != null) hadCall.value = true else if (hadCall.value) onFinish()
    }
    // remember above reads the flag only once, so a dialpad request made while the screen is open
    // is applied here. A false value never hides the keypad.
    LaunchedEffect(showDialpadRequested) { if (showDialpadRequested) showKeypad.value = true }
    // Everything below assumes a call; the effects above are already registered before this early
    // return.
    val current = state ?: return
    // The last note is reloaded when the number changes or the notes panel is toggled, so a
    // just-saved note shows after the panel closes.
    val lastNote = remember(current.number, showNotes.value) { CallNoteStore(context).latestFor(current.number) }
    // A note still being typed when the call ends (or the screen closes) is saved too.
    DisposableEffect(current.number) { SaveNoteOnDispose(context, current, noteText) }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            GlassSurface(accent = fonaTeal) { MobileLabel(current) }
            Avatar(current.displayName, 104)
            Text(current.displayName, fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
            // The number line is skipped when it is blank or identical to the name, so the same
            // text never shows twice.
            if (current.number.isNotBlank() && current.number != current.displayName) {
                Text(current.number, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Ringing takes precedence over hold; an active call shows neither line.
            if (current.isRinging) Text("Incoming call", color = fonaTeal) else if (current.hold) Text("On hold", color = fonaRed)
            // The row shows only when other calls exist, and Merge appears beside the count only
            // when the state allows merging.
            if (current.otherCallCount > 0) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    GlassSurface { OtherCallsLabel(current) }
                    if (current.canMerge) TextButton(onClick = MergeCallsAction(current)) { Text("Merge") }
                }
            }
            lastNote?.let { GlassSurface(Modifier.fillMaxWidth()) { LastCallNoteContent(it) } }
            if (showNotes.value) {
                OutlinedTextField(noteText.value, NoteTextLimiter(noteText), Modifier.fillMaxWidth(), label = { Text("Call note") })
                TextButton(onClick = SaveNoteAndClose(context, current, noteText, showNotes)) { Text("Save note") }
            }
            // A requested keypad stays hidden while ringing. It appears once the call is answered,
            // because showKeypad keeps its value.
            if (showKeypad.value && !current.isRinging) {
                // Four row strings make the 3x4 grid: each character is one key, e.g. "*0#" yields
                // *, 0 and #.
                listOf("123", "456", "789", "*0#").forEach { keys ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        keys.forEach { key ->
                            TextButton(onClick = { dtmf(key) }) { Text(key.toString(), fontSize = 26.sp) }
                        }
                    }
                }
                TextButton(onClick = CloseKeypadAction(showKeypad)) { Text("Hide keypad") }
            }
            Spacer(Modifier.height(12.dp))
            // Ringing replaces the whole control area with Decline and Answer at the larger size
            // 74.
            if (current.isRinging) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                    CarrierCallButton(fonaRed, Icons.Filled.CallEnd, "Decline", RejectAction, 74)
                    CarrierCallButton(fonaTeal, Icons.Filled.Call, "Answer", AnswerAction, 74)
                }
            } else {
                // Toggles use teal when on and this surface colour when off; plain actions always
                // use it.
                val idle = MaterialTheme.colorScheme.surfaceVariant
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                    // Mute shows its state three ways: colour, icon and label all switch with
                    // current.muted.
                    CarrierCallButton(if (current.muted) fonaTeal else idle, if (current.muted) Icons.Filled.MicOff else Icons.Filled.Mic, if (current.muted) "Unmute" else "Mute", ToggleMuteAction(current))
                    CarrierCallButton(if (current.speaker) fonaTeal else idle, Icons.Filled.VolumeUp, "Speaker", ToggleSpeakerAction(current))
                    CarrierCallButton(idle, Icons.Filled.Dialpad, "Keypad", ShowKeypadAction(showKeypad))
                    CarrierCallButton(idle, Icons.Filled.Edit, "Notes", ShowNotesAction(showNotes))
                    // The Box anchors the dropdown menu to the More button.
                    Box {
                        CarrierCallButton(idle, Icons.Filled.MoreVert, "More", ShowMoreAction(showMore))
                        DropdownMenu(expanded = showMore.value, onDismissRequest = CloseMenuAction(showMore)) {
                            // Hold or Resume is always offered; Swap and Merge appear only when
                            // the state allows them.
                            DropdownMenuItem(text = { Text(if (current.hold) "Resume" else "Hold") }, onClick = HoldOrResumeAndCloseMenu(showMore))
                            if (current.canSwapCalls) DropdownMenuItem(text = { Text("Swap calls") }, onClick = SwapCallsAndCloseMenu(showMore))
                            if (current.canMerge) DropdownMenuItem(text = { Text("Merge calls") }, onClick = MergeCallsAndCloseMenu(showMore))
                            DropdownMenuItem(text = { Text("Add call") }, onClick = OpenKeypadAction(context))
                        }
                    }
                }
                // Hang up matches the size of the ringing buttons, so the end-call target stays
                // the same size.
                CarrierCallButton(fonaRed, Icons.Filled.CallEnd, "Hang up", DisconnectAction, 74)
                // Minimise only calls onMinimize; the call itself is left untouched.
                TextButton(onClick = onMinimize) { Text("Minimise") }
            }
        }
    }
}
