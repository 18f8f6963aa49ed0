/*
 * Decides what an internet call shows, based on CallViewModel.liveCall. With no call it shows a
 * blank background. While the phase is INCOMING it shows PushIncomingScreen, and for every later
 * phase it shows LiveCallScreen. Every flow the live screen needs is collected from both view
 * models before any branch can return. A local flag records whether a call was ever seen, and
 * onFinish runs once that call goes back to null.
 */
package app.quarodex

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.ui.theme.fonaRed
import app.quarodex.ui.theme.fonaTeal

/**
 * An incoming internet call: while the call is in the INCOMING phase, the push answer screen;
 * once answered, LiveCallScreen with the same CallViewModel actions.
 */
@Composable
fun IncomingCallHost(
    vm: CallViewModel,
    mainVm: MainViewModel,
    onAnswer: () -> Unit,
    onFinish: () -> Unit
) {
    val call by vm.liveCall.collectAsState()

    // Runs on every composition before the null check below, so it is also handed a null call.
    FourNaPreserveCallUi(call, vm)

    val contacts by mainVm.contacts.collectAsState()
    val privateContacts by mainVm.privateContacts.collectAsState()
    val recording by vm.internetRecording.collectAsState()
    val privateTranscript by vm.latestTranscript.collectAsState()
    val interpreterState by vm.interpreterState.collectAsState()
    val videoState by vm.videoState.collectAsState()
    val localVideo by vm.localVideoTrack.collectAsState()
    val remoteVideo by vm.remoteVideoTrack.collectAsState()
    // Seeded from the current call, so a host composed while a call already exists counts that
    // call as seen. The shown code only ever sets the flag to true.
    var hasHadLiveCall by remember { mutableStateOf(call != null) }

    // Keyed on the call value, so it reruns whenever liveCall emits a different object. The flag
    // is set before the null test, so a null only finishes the host after some call was present; a
    // null before the first call just keeps the blank screen.
    LaunchedEffect(call) {
        if (call != null) hasHadLiveCall = true
        if (hasHadLiveCall && call == null) onFinish()
    }

    // With no call, a plain background fills the screen and the early return skips everything
    // below. The flows above stay collected, so the next emission recomposes straight into one of
    // the branches.
    val liveCall = call ?: run {
        Surface(
            Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) { }
        return
    }

    // Any phase other than INCOMING, whether it comes from answering here or from later call
    // progress, switches to the full in-call screen.
    if (liveCall.phase != LivePhase.INCOMING) {
        // Peer and contacts are compared by their last 10 digits, with formatting ignored. For
        // example, a peer id of "+1 (555) 010-0199" gives "5550100199", which matches a contact
        // saved as "555-010-0199".
        val peerKey = liveCall.peerId.filter { it.isDigit() }.takeLast(10)
        // The regular contacts come first in the joined list, so on a shared number they win over
        // a private contact. With no match, a contact is built from the call itself with id
        // "live:" plus the peer id, and reminders are looked up under that id.
        val peerContact = (contacts + privateContacts).firstOrNull { contact ->
            contact.phone.filter { it.isDigit() }.takeLast(10) == peerKey
        } ?: ContactEntry("live:${liveCall.peerId}", liveCall.peerName, liveCall.peerId)
        LiveCallScreen(
            call = liveCall,
            onMuted = vm::setMuted,
            onSpeaker = vm::setSpeaker,
            isRecording = recording,
            latestTranscript = privateTranscript,
            interpreterState = interpreterState,
            onStartInterpreter = vm::startInterpreter,
            onStopInterpreter = vm::stopInterpreter,
            onToggleRecording = vm::toggleInternetRecording,
            videoState = videoState,
            localVideoTrack = localVideo,
            remoteVideoTrack = remoteVideo,
            contacts = contacts + privateContacts,
            currentContact = peerContact,
            currentReminder = mainVm.reminderFor(peerContact.id),
            onSetReminder = { contact, dueAt, priority, note ->
                mainVm.setCallReminder(contact, dueAt, priority, note)
            },
            onClearReminder = { contact -> mainVm.clearCallReminder(contact.id) },
            onRequestVideo = vm::requestVideo,
            onAcceptVideo = vm::acceptVideo,
            onDeclineVideo = vm::declineVideo,
            onStopVideo = vm::stopVideo,
            onSwitchCamera = vm::switchVideoCamera,
            onHangUp = { vm.endCall(); onFinish() }
        )
    } else {
        // Decline rejects through the view model and then finishes the host. Answer only calls
        // onAnswer; leaving this screen waits for the call's phase to move past INCOMING.
        PushIncomingScreen(liveCall, onAnswer, { vm.reject(); onFinish() })
    }
}

/**
 * Full-screen answer prompt. It shows the peer, the optional 4NA name, subject and signal, with
 * Decline and Answer buttons at the bottom.
 */
@Composable
private fun PushIncomingScreen(call: LiveCall, onAnswer: () -> Unit, onReject: () -> Unit) {
    // The priority picks one accent colour. That colour is used for the priority pill and the
    // signal box.
    val accent = when (call.priority) {
        CallPriority.URGENT -> fonaRed
        CallPriority.IMPORTANT -> Color(0xFFFFA000)
        CallPriority.NORMAL -> fonaTeal
    }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("4NA INTERNET CALL", color = fonaTeal, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // NORMAL calls get no priority pill; the other two show the enum name in a rounded
            // pill.
            if (call.priority != CallPriority.NORMAL) {
                Spacer(Modifier.height(18.dp))
                Surface(shape = RoundedCornerShape(50), color = accent.copy(0.14f), border = BorderStroke(1.dp, accent.copy(0.55f))) {
                    Text(call.priority.name, Modifier.padding(horizontal = 14.dp, vertical = 6.dp), color = accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(58.dp))
            Avatar(call.peerName, 118, true)
            Spacer(Modifier.height(22.dp))
            Text(call.peerName, fontSize = 34.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            call.peer4naName?.let { Spacer(Modifier.height(5.dp)); Text("$it | 4NA", color = fonaTeal, fontSize = 13.sp) }
            Spacer(Modifier.height(6.dp))
            Text(call.peerId, color = MaterialTheme.colorScheme.onSurfaceVariant)
            call.subjectText?.let { Spacer(Modifier.height(16.dp)); Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.primaryContainer.copy(.55f), border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(.3f))) { Text(it, Modifier.padding(14.dp), textAlign = TextAlign.Center) } }
            call.signalText?.let { Spacer(Modifier.height(18.dp)); Surface(shape = RoundedCornerShape(18.dp), color = accent.copy(.12f), border = BorderStroke(1.dp, accent.copy(.35f))) { Text(it, Modifier.padding(14.dp), color = accent, textAlign = TextAlign.Center) } }
            // The weighted spacer takes all the space left over, which pushes the button row to
            // the bottom whatever the optional lines above add.
            Spacer(Modifier.weight(1f))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.Top) {
                PushCallButton(fonaRed, Icons.Filled.CallEnd, "Decline", onReject)
                PushCallButton(fonaTeal, Icons.Filled.Call, "Answer", onAnswer)
            }
            Spacer(Modifier.height(26.dp))
        }
    }
}

/**
 * A 74 dp round coloured button with a white icon and a caption under it. The label also serves as
 * the icon's content description.
 */
@Composable
private fun PushCallButton(color: Color, icon: ImageVector, label: String, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Surface(Modifier.size(74.dp).clickable(onClick = onClick), CircleShape, color) { Box(contentAlignment = Alignment.Center) { Icon(icon, label, Modifier.size(32.dp), tint = Color.White) } }
        Spacer(Modifier.height(8.dp)); Text(label, fontSize = 12.sp)
    }
}
