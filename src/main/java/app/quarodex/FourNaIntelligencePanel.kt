/*
 * Shows the assistant as a modal bottom sheet that opens straight to its expanded state. All of
 * its lasting state lives in MutableState holders passed in by the caller, so input, dialogue and
 * options outlive the sheet itself. The sheet draws FourNaVoiceSession from those holders and
 * writes back to them from its callbacks. FourNaIntelligenceStore holds the persisted copy: every
 * change to sessions or cases goes to the store first, and the list is then reloaded from it. A
 * pending money service hides the provider options and raises a dialog outside the sheet until it
 * is continued or cancelled.
 */
package app.quarodex

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

/**
 * The assistant sheet: FourNaVoiceSession with its microphone (FourNaSpeechController), a history
 * side panel of chats and cases, and the confirmation asked before a money service. Typed, quick
 * and spoken commands all go to [onCommand], the IntelligenceSpeechHeardHandler.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FourNaIntelligencePanel(
    showIntelligence: MutableState<Boolean>,
    intelligenceListening: MutableState<Boolean>,
    intelligenceRms: MutableFloatState,
    intelligenceInput: MutableState<String>,
    intelligenceStatus: MutableState<String?>,
    intelligenceOptions: MutableState<List<String>>,
    intelligenceOptionActions: MutableState<List<() -> Unit>>,
    intelligenceDialogue: MutableState<List<FourNaDialogueTurn>>,
    currentIntelligenceSessionId: MutableState<String?>,
    intelligenceSessions: MutableState<List<FourNaChatSession>>,
    intelligenceCases: MutableState<List<FourNaCase>>,
    pendingIntelligenceService: MutableState<FourNaIntent.Service?>,
    intelligenceStore: FourNaIntelligenceStore,
    micPermission: ManagedActivityResultLauncher<String, Boolean>,
    pendingMicAction: MutableState<(() -> Unit)?>,
    onCommand: (String) -> Unit,
) {
    // Used both to build the speech controller and for the microphone permission check.
    val context = LocalContext.current
    // Remembered without keys, so one controller serves the whole time the panel is composed, and
    // it keeps the callbacks captured on the first composition.
    val speech = remember {
        FourNaSpeechController(
            context,
            RmsLevelHandler(intelligenceRms),
            onCommand,
            IntelligenceSpeechErrorHandler(intelligenceListening, intelligenceRms, intelligenceStatus),
        )
    }
    // Keyed on the one remembered controller, so SpeechDisposer is returned as the disposal result
    // and runs when the panel leaves composition.
    DisposableEffect(speech) { SpeechDisposer(speech) }
    // Keyed on Unit, so history is read from the store once each time the panel enters
    // composition, replacing whatever lists the caller held.
    LaunchedEffect(Unit) {
        intelligenceSessions.value = intelligenceStore.loadSessions()
        intelligenceCases.value = intelligenceStore.loadCases()
    }
    // Local UI state that starts fresh each time the panel enters composition, unlike the holders
    // passed in by the caller.
    val showHistory = remember { mutableStateOf(false) }
    // A null value hides the title field; an empty string, as set by onCreateCase, shows it blank.
    val newCaseTitle = remember { mutableStateOf<String?>(null) }
    // Shared by swipe-dismiss and the session's close button, so both paths stop the recognizer
    // and clear the listening flag before hiding the sheet.
    val close = {
        speech.stop()
        intelligenceListening.value = false
        showIntelligence.value = false
    }
    // There is no drag handle and the sheet has a fixed dark container colour; dismissal still
    // goes through close.
    ModalBottomSheet(
        onDismissRequest = close,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color(0xFF020714),
        dragHandle = null,
    ) {
        // The Box lets the history button and side panel overlay the voice session at the top end.
        Box {
            FourNaVoiceSession(
                input = intelligenceInput.value,
                status = intelligenceStatus.value,
                listening = intelligenceListening.value,
                // The providers show only after the confirmation below.
                options = if (pendingIntelligenceService.value == null) intelligenceOptions.value else emptyList(),
                dialogue = intelligenceDialogue.value,
                rms = intelligenceRms.floatValue,
                onInputChange = { intelligenceInput.value = it },
                onMic = {
                    if (intelligenceListening.value) {
                        // Only stop is called here, so the recognizer instance is kept for the
                        // next tap on the microphone.
                        speech.stop()
                        intelligenceListening.value = false
                    } else {
                        // Defined once so the same action can run right away or be kept until the
                        // permission request returns.
                        val listen = {
                            intelligenceListening.value = true
                            intelligenceStatus.value = null
                            speech.start()
                        }
                        // When the permission is already granted, listening starts without any
                        // prompt.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            listen()
                        } else {
                            // The listen action is stored in pendingMicAction; running it after a
                            // grant is left to whoever handles the launcher's result.
                            pendingMicAction.value = listen
                            micPermission.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    }
                },
                onExecute = { onCommand(intelligenceInput.value) },
                onQuickCommand = onCommand,
                onOptionSelected = { intelligenceOptionActions.value.getOrNull(it)?.invoke() },
                onClose = close,
            )
            // Toggles the side panel; it sits at the top end, above the session's own controls.
            IconButton(onClick = { showHistory.value = !showHistory.value }, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Outlined.History, contentDescription = "Chats and cases", tint = Color.White)
            }
            if (showHistory.value) {
                // The panel is 260 dp wide and 80% of the height, placed 48 dp down so the history
                // button stays visible and tappable.
                Surface(modifier = Modifier.align(Alignment.TopEnd).padding(top = 48.dp).width(260.dp).fillMaxHeight(0.8f)) {
                    Column {
                        // The title of a new case, asked for here, inside the sheet.
                        newCaseTitle.value?.let { title ->
                            OutlinedTextField(value = title, onValueChange = { newCaseTitle.value = it }, placeholder = { Text("Case title") })
                            // Passes the title as typed to the store, reloads the case list from
                            // the store rather than patching it, then hides the field.
                            TextButton(onClick = {
                                intelligenceStore.createCase(title)
                                intelligenceCases.value = intelligenceStore.loadCases()
                                newCaseTitle.value = null
                            }) { Text("Create") }
                        }
                        // Opening a chat copies its turns from the in-memory session list, giving
                        // an empty dialogue if the id is not found. The current id is passed as an
                        // empty string when no chat is open. Assigning a blank case id passes null
                        // to the store. With no open chat, assigning does nothing but reload the
                        // sessions.
                        LazyColumn(
                            modifier = Modifier.padding(8.dp),
                            content = IntelligenceSidePanelContent(
                                sessions = intelligenceSessions.value,
                                cases = intelligenceCases.value,
                                onOpenSession = { id ->
                                    currentIntelligenceSessionId.value = id
                                    intelligenceDialogue.value = intelligenceSessions.value.firstOrNull { it.id == id }?.turns.orEmpty()
                                    showHistory.value = false
                                },
                                currentSessionId = currentIntelligenceSessionId.value.orEmpty(),
                                onDeleteSession = { id ->
                                    intelligenceStore.deleteSession(id)
                                    if (currentIntelligenceSessionId.value == id) {
                                        // Deleting the open chat also detaches it, so the next
                                        // FourNaIntelligenceReply creates a new session instead of
                                        // saving into the deleted id.
                                        currentIntelligenceSessionId.value = null
                                        intelligenceDialogue.value = emptyList()
                                    }
                                    intelligenceSessions.value = intelligenceStore.loadSessions()
                                },
                                onCreateCase = { newCaseTitle.value = "" },
                                onAssignCase = { caseId ->
                                    currentIntelligenceSessionId.value?.let { intelligenceStore.assignSessionToCase(it, caseId.ifBlank { null }) }
                                    intelligenceSessions.value = intelligenceStore.loadSessions()
                                },
                            ),
                        )
                    }
                }
            }
        }
    }
    // Drawn outside the sheet whenever a service awaits confirmation; clearing the holder removes
    // the dialog and lets the options show again.
    pendingIntelligenceService.value?.let { service ->
        val cancel = {
            pendingIntelligenceService.value = null
            intelligenceOptions.value = emptyList()
            intelligenceOptionActions.value = emptyList()
            intelligenceStatus.value = "Cancelled. Nothing was sent."
        }
        // Continue only clears the pending service, which brings back the existing provider
        // options. Cancel or dismiss also empties the options and their actions and sets a status.
        // Example: with only a bill name set, the text is the single line "Bill: …"; with no
        // fields set, it falls back to the secure-screen sentence.
        AlertDialog(
            onDismissRequest = cancel,
            title = { Text("Confirm ${FourNaServiceRecipes.serviceLabel(service.action)}") },
            text = {
                Text(
                    listOfNotNull(
                        service.amount?.let { "Amount: ${service.currency.orEmpty()} $it".trim() },
                        service.recipientQuery?.let { "To: $it" },
                        service.agentCode?.let { "Agent code: $it" },
                        service.accountReference?.let { "Reference: $it" },
                        service.billName?.let { "Bill: $it" },
                    ).joinToString("\n").ifBlank { "4NA will open the provider's secure screen." }
                )
            },
            confirmButton = { TextButton(onClick = { pendingIntelligenceService.value = null }) { Text("Continue") } },
            dismissButton = { TextButton(onClick = cancel) { Text("Cancel") } },
        )
    }
}
