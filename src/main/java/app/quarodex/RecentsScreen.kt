/*
 * Collects recents and contacts from the view model and keeps the chosen filter and the call
 * opened for detail in remembered state. The shown list is derived from these on every
 * recomposition. A lazy column holds one item of feature cards, one of filter chips, then one row
 * per shown call. Each call row's key, content type and content come from callable objects given
 * the same shown list. recentDetail is handed to the row content, and whenever it holds a call,
 * the bottom sheet at the end is shown.
 */
package app.quarodex

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.DataSaverOn
import androidx.compose.material.icons.outlined.Dialpad
import androidx.compose.material.icons.outlined.LocalHospital
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Sms
import androidx.compose.material.icons.outlined.Voicemail
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/**
 * The Recents tab: connection status and settings, the active call signal, the feature cards, the filter chips
 * and the call list. A call with no saved contact opens a detail sheet with its last call note.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecentsScreen(
    viewModel: MainViewModel,
    connected: Boolean,
    dataSaver: Boolean,
    activeCallSignal: String,
    onSettings: () -> Unit,
    onOpenContact: (String) -> Unit,
    onSaveNumber: (String) -> Unit,
    onScheduleCall: (ContactEntry) -> Unit,
    onOpenFeature: (FeaturePanel) -> Unit,
    onOpenVoiceNote: () -> Unit,
    onOpenCallSignal: () -> Unit,
    onCallContact: (RecentCall) -> Unit,
) {
    val recents by viewModel.recents.collectAsState()
    // contacts is kept as a State rather than delegated, so RecentsItemContent can read its
    // current value itself.
    val contacts = viewModel.contacts.collectAsState()
    // The filter lives only in this composition and starts again at ALL when the screen re-enters
    // it.
    val filter = remember { mutableStateOf(RecentFilter.ALL) }
    val recentDetail = remember { mutableStateOf<RecentCall?>(null) }
    // The card list is rebuilt on every recomposition. Only the Low data card depends on input:
    // its badge reads ON or OFF and it is marked live from dataSaver.
    val cards = listOf(
        FeatureCardModel(FeaturePanel.VOICE_NOTES, Icons.Outlined.Voicemail, "Voice notes", "Inbox and replies", "", false),
        FeatureCardModel(FeaturePanel.CALL_SIGNALS, Icons.Outlined.Campaign, "Call signals", "Say why you will call", "", false),
        FeatureCardModel(FeaturePanel.LOW_DATA, Icons.Outlined.DataSaverOn, "Low data", "Lighter internet calls", if (dataSaver) "ON" else "OFF", dataSaver),
        FeatureCardModel(FeaturePanel.TEXT_MESSAGES, Icons.Outlined.Sms, "Text", "Pick a contact to text", "", false),
        FeatureCardModel(FeaturePanel.USSD_HUB, Icons.Outlined.Dialpad, "USSD services", "Balances, bundles, banking", "", false),
        FeatureCardModel(FeaturePanel.CASH_SEND, Icons.Outlined.Payments, "Cash", "Send money and cash out", "", false),
        FeatureCardModel(FeaturePanel.EMERGENCY_DIRECTORY, Icons.Outlined.LocalHospital, "Emergency", "Police, ambulance, fire", "", false),
    )
    // INTERNET and MOBILE match on the start of routeLabel, so a label such as "Mobile 2" counts
    // as mobile. MISSED looks only at the missed flag, whatever the direction.
    val shown = recents.filter {
        when (filter.value) {
            RecentFilter.ALL -> true
            RecentFilter.MISSED -> it.missed
            RecentFilter.INCOMING -> it.direction == Direction.INCOMING
            RecentFilter.OUTGOING -> it.direction == Direction.OUTGOING
            RecentFilter.INTERNET -> it.routeLabel.startsWith("4NA")
            RecentFilter.MOBILE -> it.routeLabel.startsWith("Mobile")
        }
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(start = 20.dp, top = 12.dp, end = 8.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Recents", fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(if (connected) "4NA online" else "4NA offline", color = if (connected) fonaTeal else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            IconButton(onClick = onSettings) { Icon(Icons.Outlined.Settings, "Settings") }
        }
        // The signal banner shows for any value other than exactly "Available".
        if (activeCallSignal != "Available") CallSignalContent(activeCallSignal, null)
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Seven cards in rows of three give rows of 3, 3 and 1.
                    cards.chunked(3).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            row.forEach { card ->
                                GlassSurface(Modifier.weight(1f), onClick = { onOpenFeature(card.feature) }, accent = if (card.live) fonaTeal else null) {
                                    Column(Modifier.padding(10.dp)) {
                                        Row { Icon(card.icon, null, tint = fonaTeal); Text(card.badge, Modifier.padding(start = 6.dp), fontSize = 10.sp) }
                                        Text(card.title, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, maxLines = 1)
                                        Text(card.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp, maxLines = 1)
                                    }
                                }
                            }
                            // Pads a short row with empty weighted columns, so a lone card keeps a
                            // third of the width instead of stretching. For the last row, 3 - 1 =
                            // 2 fillers.
                            repeat(3 - row.size) { Column(Modifier.weight(1f)) {} }
                        }
                    }
                    Row {
                        TextButton(onClick = onOpenVoiceNote) { Text("New voice note") }
                        TextButton(onClick = onOpenCallSignal) { Text("Send a call signal") }
                    }
                }
            }
            item {
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Chips follow RecentFilter.entries in declaration order. A tap sets filter,
                    // which recomputes shown.
                    RecentFilter.entries.forEach { f ->
                        FilterChip(selected = filter.value == f, onClick = { filter.value = f }, label = { Text(f.label) })
                    }
                }
            }
            // Key and content type look items up by index in shown, so every object here must get
            // the same list that count comes from.
            items(
                count = shown.size,
                key = RecentsItemKey(RecentCallIdSelector, shown),
                contentType = RecentsItemContentType(RecentsNoContentType, shown),
                itemContent = RecentsItemContent(shown, onOpenContact, contacts, viewModel, recentDetail, onScheduleCall),
            )
            // The check is on shown, so a filter that matches nothing also shows this message even
            // when recents has calls.
            if (shown.isEmpty()) item { Text("No recent calls", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
    recentDetail.value?.let { recent ->
        val note = CallNoteStore(LocalContext.current).latestFor(recent.phoneNumber)
        // Clearing recentDetail is what removes the sheet.
        ModalBottomSheet(onDismissRequest = { recentDetail.value = null }) {
            Column(Modifier.padding(20.dp)) {
                Text(recent.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(recent.phoneNumber, color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (note != null) LastCallNoteContent(note)
                Row {
                    // Both buttons clear recentDetail before their callback, so the sheet closes
                    // whatever the callback does.
                    TextButton(onClick = { recentDetail.value = null; onCallContact(recent) }) { Text("Call") }
                    TextButton(onClick = { recentDetail.value = null; onSaveNumber(recent.phoneNumber) }) { Text("Save number") }
                }
            }
        }
    }
}
