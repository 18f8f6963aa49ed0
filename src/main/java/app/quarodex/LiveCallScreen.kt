/*
 * Each panel of the screen is switched by its own boolean state. The More menu entries and dialog
 * buttons are small action objects that receive those states, along with the callbacks passed in.
 * Video goes through the camera permission first: the requested step is stored, the permission is
 * asked for, and the granted result calls the matching callback. A one-second ticker refreshes the
 * clock that the connected-time label reads. Two disposable effects, one keyed on the call id and
 * one on the phase, hand cleanup of the ringback tone and the call's notes to
 * LiveCallDisposeEffect and LiveCallRingbackDispose.
 */
package app.quarodex

import android.Manifest
import android.media.AudioManager
import android.media.ToneGenerator
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.interpreter.InterpreterState
import app.quarodex.ui.theme.HonestAmber
import app.quarodex.ui.theme.fonaRed
import app.quarodex.ui.theme.fonaTeal
import kotlinx.coroutines.delay
import org.webrtc.VideoTrack

/**
 * The screen of a 4NA internet call past the ringing stage: the peer, the call's priority, subject and
 * signal, the call phase or the time since it connected, mute and speaker switches, and Hang up. An
 * outgoing call plays the ringback tone while the peer's phone rings. The More menu holds the in-call
 * extras IncomingCallHost hands on: video (request, accept or stop, after the camera permission),
 * recording and its transcript, notes for the peer, a reminder to call the peer, the contacts and
 * the interpreter. An incoming video request shows Accept and Decline on the screen itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveCallScreen(
    call: LiveCall,
    onMuted: (Boolean) -> Unit,
    onSpeaker: (Boolean) -> Unit,
    isRecording: Boolean,
    latestTranscript: String?,
    interpreterState: InterpreterState,
    onStartInterpreter: (String, String) -> Unit,
    onStopInterpreter: () -> Unit,
    onToggleRecording: () -> Unit,
    videoState: VideoCallState,
    localVideoTrack: VideoTrack?,
    remoteVideoTrack: VideoTrack?,
    contacts: List<ContactEntry>,
    currentContact: ContactEntry,
    currentReminder: CallReminder?,
    onSetReminder: (ContactEntry, Long, ReminderPriority, String) -> Unit,
    onClearReminder: (ContactEntry) -> Unit,
    onRequestVideo: () -> Unit,
    onAcceptVideo: () -> Unit,
    onDeclineVideo: () -> Unit,
    onStopVideo: () -> Unit,
    onSwitchCamera: () -> Unit,
    onHangUp: () -> Unit,
) {
    // Mute and speaker start off each time the screen composes. They are local toggles that report
    // each new value upward, and they are not read back from the call.
    var muted by remember { mutableStateOf(false) }
    var speaker by remember { mutableStateOf(false) }
    // Read by the status label. It is seeded when the screen first composes, and after that only
    // the connected ticker updates it.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    val context = LocalContext.current
    // If the tone generator can't be created this is null, and every later use goes through ?. so
    // the call simply has no ringback. The 80 is the volume handed to ToneGenerator.
    val ringback = remember { runCatching { ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80) }.getOrNull() }
    val noteText = remember { mutableStateOf("") }
    val showMore = remember { mutableStateOf(false) }
    val showTranscript = remember { mutableStateOf(false) }
    val showTranscriptInfo = remember { mutableStateOf(false) }
    val showNotes = remember { mutableStateOf(false) }
    val showReminderEditor = remember { mutableStateOf(false) }
    val showContacts = remember { mutableStateOf(false) }
    val showInterpreter = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val uiScope = rememberCoroutineScope()
    // VideoActionHandler asks for "request" or "accept"; it runs once the camera permission is granted.
    val videoStep = remember { mutableStateOf("request") }
    // The grant result reads videoStep at that moment. "accept" answers the peer's request, any
    // other value sends a new request, and a refusal does nothing.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) { if (videoStep.value == "accept") onAcceptVideo() else onRequestVideo() }
    }
    // The step is stored before the permission prompt, so the result callback above sees the step
    // that launched it.
    val requestCameraForVideo: (String) -> Unit = { videoStep.value = it; cameraPermission.launch(Manifest.permission.CAMERA) }
    // Keyed on the call id, so LiveCallDisposeEffect is set up once per call with the context, the
    // call, the tone and the note text. It is only redone when a different call id arrives.
    DisposableEffect(call.callId) { LiveCallDisposeEffect(this, context, call, ringback, noteText) }
    // Restarts on every phase change, and the previous cleanup from LiveCallRingbackDispose runs
    // first. The tone starts only for an outgoing call in the RINGING phase; incoming calls never
    // get ringback.
    DisposableEffect(call.phase) {
        if (call.outgoing && call.phase == LivePhase.RINGING) runCatching { ringback?.startTone(ToneGenerator.TONE_SUP_RINGTONE) }
        LiveCallRingbackDispose(this, ringback)
    }
    val accent = when (call.priority) {
        CallPriority.URGENT -> fonaRed
        CallPriority.IMPORTANT -> HonestAmber
        CallPriority.NORMAL -> fonaTeal
    }
    // Keyed on connectedAt, so the loop is cancelled when that value changes or the screen leaves.
    // While it holds a time, now advances once a second. With null, the loop body never runs.
    LaunchedEffect(call.connectedAt) {
        while (call.connectedAt != null) { now = System.currentTimeMillis(); delay(1_000) }
    }
    // Connected calls show elapsed whole seconds. For example, now 65_400 ms after connectedAt
    // gives 65, which goes to formatDurationUi. A now older than connectedAt, as happens just
    // before the ticker's first tick, is clamped to 0. Calls that are not connected show the phase
    // name, so RINGING becomes "Ringing".
    val status = call.connectedAt?.let { formatDurationUi(((now - it) / 1_000).toInt().coerceAtLeast(0)) }
        ?: call.phase.name.lowercase().replaceFirstChar { it.uppercase() }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("4NA INTERNET CALL", color = fonaTeal, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            if (call.priority != CallPriority.NORMAL) {
                Spacer(Modifier.height(12.dp))
                Surface(shape = RoundedCornerShape(50), color = accent.copy(0.14f), border = BorderStroke(1.dp, accent.copy(0.55f))) {
                    IncomingCallPriorityLabel(call, accent)
                }
            }
            Spacer(Modifier.height(46.dp))
            Avatar(call.peerName, 118, call.phase == LivePhase.CONNECTED)
            Spacer(Modifier.height(22.dp))
            Text(call.peerName, fontSize = 34.sp, fontWeight = FontWeight.SemiBold)
            call.peer4naName?.let { Text("$it | 4NA", color = fonaTeal, fontSize = 13.sp) }
            Spacer(Modifier.height(6.dp))
            Text(status, color = MaterialTheme.colorScheme.onSurfaceVariant)
            call.subjectText?.let { Spacer(Modifier.height(14.dp)); Text(it, fontWeight = FontWeight.SemiBold) }
            call.signalText?.let { Spacer(Modifier.height(8.dp)); Text(it, color = accent) }
            // While video is active, the label depends on whether the peer's track has arrived.
            // Switch camera is shown only when a local track exists.
            if (videoState == VideoCallState.ACTIVE) {
                Spacer(Modifier.height(14.dp))
                Text(if (remoteVideoTrack != null) "Video from ${call.peerName}" else "Video starting", color = fonaTeal)
                if (localVideoTrack != null) TextButton(onSwitchCamera) { Text("Switch camera") }
            }
            // An incoming request gets on-screen buttons. Accept is handed requestCameraForVideo,
            // while Decline calls straight through with no permission step.
            if (videoState == VideoCallState.INCOMING_REQUEST) Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(AcceptVideoRequestAction(requestCameraForVideo)) { Text("Accept video") }
                OutlinedButton(onDeclineVideo) { Text("Decline video") }
            }
            // Shown only while recording; tapping it opens the transcript info dialog rather than
            // the transcript.
            if (isRecording) TextButton(ShowTranscriptInfoAction(showTranscriptInfo)) { Text("Recording", color = fonaRed) }
            Spacer(Modifier.weight(1f))
            SnackbarHost(snackbar)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                FilterChip(muted, { muted = !muted; onMuted(muted) }, { Text("Mute") })
                FilterChip(speaker, { speaker = !speaker; onSpeaker(speaker) }, { Text("Speaker") })
                Box {
                    FilterChip(showMore.value, ShowMoreAction(showMore), { Text("More") })
                    // The video entry's label follows videoState, and its handler gets that same
                    // state. Every entry's action receives showMore, and the others also receive
                    // the flag of the panel they open.
                    DropdownMenu(showMore.value, CloseMoreAction(showMore)) {
                        listOf(
                            when (videoState) {
                                VideoCallState.OFF -> "Video"
                                VideoCallState.REQUESTING -> "Video requested"
                                VideoCallState.INCOMING_REQUEST -> "Accept video"
                                VideoCallState.ACTIVE -> "Stop video"
                            } to VideoActionHandler(videoState, requestCameraForVideo, onStopVideo, showMore),
                            (if (isRecording) "Stop recording" else "Record") to RecordAction(onToggleRecording, showMore),
                            "Transcript" to OpenTranscriptAction(showMore, showTranscript),
                            "About transcripts" to ShowTranscriptInfoFromMenu(showMore, showTranscriptInfo),
                            "Notes" to OpenNotesFromMoreAction(showMore, showNotes),
                            "Reminder" to OpenReminderFromMoreAction(showMore, showReminderEditor),
                            "Contacts" to OpenContactsAction(showMore, showContacts),
                            "Interpreter" to OpenInterpreterAction(showMore, showInterpreter),
                        ).forEach { (label, action) -> DropdownMenuItem({ Text(label) }, action) }
                    }
                }
            }
            Spacer(Modifier.height(18.dp))
            Button(onHangUp, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = fonaRed)) { Text("Hang up") }
        }
        // TranscriptContent is built and then invoked inside the text slot. The Notes button gets
        // both flags, which lets it move from the transcript to the notes dialog.
        if (showTranscript.value) AlertDialog(
            onDismissRequest = CloseTranscriptAction(showTranscript),
            confirmButton = { TextButton(CloseTranscriptAction(showTranscript)) { Text("Close") } },
            dismissButton = { TextButton(OpenNotesAction(showTranscript, showNotes)) { Text("Notes") } },
            title = { Text("Transcript") },
            text = { TranscriptContent(latestTranscript, isRecording)() },
        )
        // Same content as the transcript dialog, but with a null transcript and no title.
        if (showTranscriptInfo.value) AlertDialog(
            onDismissRequest = CloseTranscriptInfoAction(showTranscriptInfo),
            confirmButton = { TextButton(CloseTranscriptInfoAction(showTranscriptInfo)) { Text("OK") } },
            text = { TranscriptContent(null, isRecording)() },
        )
        // noteText is remembered at screen level, so text typed here survives closing and
        // reopening the dialog during the call. Dismissing only hides the dialog; SaveNotesAction
        // gets the text and the call.
        if (showNotes.value) AlertDialog(
            onDismissRequest = { showNotes.value = false },
            confirmButton = { TextButton(SaveNotesAction(context, call, noteText, showNotes)) { Text("Save note") } },
            title = { Text("Notes for ${call.peerName}") },
            text = { OutlinedTextField(noteText.value, NoteTextListener(noteText), Modifier.fillMaxWidth()) },
        )
        // The editor is given this screen's coroutine scope and snackbar state, so its snackbars
        // appear in the host above the call controls.
        if (showReminderEditor.value) {
            ReminderEditorSheet(currentContact, currentReminder, onSetReminder, onClearReminder, { showReminderEditor.value = false }, uiScope, snackbar)
        }
        // Read-only list of name and phone for every contact passed in; the rows have no click
        // action.
        if (showContacts.value) ModalBottomSheet(onDismissRequest = { showContacts.value = false }) {
            LazyColumn { items(contacts) { ListItem({ Text(it.name) }, supportingContent = { Text(it.phone) }) } }
        }
        // The trailing lambda is onDismiss; closing the sheet only hides it and leaves the
        // interpreter running.
        if (showInterpreter.value) InterpreterSheet(interpreterState, onStartInterpreter, onStopInterpreter) { showInterpreter.value = false }
    }
}
