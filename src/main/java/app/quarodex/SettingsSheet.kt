/*
 * Config, connection state and routing are collected from flows, so the header and routing chips
 * follow live values. Editable fields are copied into remembered state once, when the sheet enters
 * composition. Edits stay local until their Save button, and later config changes do not refresh
 * them. Routing and video quality save at once on a chip tap. The PIN dialog is composed beside
 * the sheet and driven by showSecureSetup.
 */
package app.quarodex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quarodex.core.telecom.RoutingPreference
import app.quarodex.ui.theme.fonaRed

/**
 * The settings sheet RecentsScreen's settings button opens: profile, linked numbers, the 4NA Card,
 * routing preference, video quality, protected keypad access, spam protection, invite, reconnect and
 * the advanced relay server (behind device authentication). Each field is saved through the view
 * model or store that reads it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun SettingsSheet(
    vm: MainViewModel,
    callVm: CallViewModel,
    showSettings: MutableState<Boolean>,
    showSecureSetup: MutableState<Boolean>,
    secureConfigured: MutableState<Boolean>,
    secureStore: SecureStateStore,
    showSpamProtection: MutableState<Boolean>,
) {
    val context = LocalContext.current
    val config = callVm.config.collectAsState().value
    val connected = callVm.connected.collectAsState().value
    val routing = vm.routingPreference.collectAsState().value
    // remember has no key, so these snapshots are taken only when the sheet first composes.
    val name = remember { mutableStateOf(config.displayName) }
    val userId = remember { mutableStateOf(config.userId) }
    // Linked numbers become one multi-line text. For example, two numbers become "A\nB".
    val linked = remember { mutableStateOf(config.linkedNumbers.joinToString("\n")) }
    // The card is read from myCard.value once rather than collected, so updates to it while the
    // sheet is open are not shown.
    val card = remember { mutableStateOf(callVm.myCard.value) }
    val callUi = remember { CallUiPreferences(context) }
    // Only the video quality is kept in state. Other stored preferences are re-read when a chip is
    // tapped.
    val videoQuality = remember { mutableStateOf(callUi.load().videoQuality) }
    val showAdvanced = remember { mutableStateOf(false) }
    val advancedAuthError = remember { mutableStateOf(false) }
    val server = remember { mutableStateOf(config.serverUrl) }
    // The PIN field starts empty each time the sheet enters composition.
    val pin = remember { mutableStateOf("") }
    val pinError = remember { mutableStateOf<String?>(null) }
    val field = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)

    ModalBottomSheet(onDismissRequest = { showSettings.value = false }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            // The title reads config, not the name field, so it changes only after a saved profile
            // updates the flow.
            Text(config.displayName, style = MaterialTheme.typography.titleLarge, modifier = field)
            Text("${config.userId} · ${if (connected) "Online" else "Offline"}", modifier = field)
            TextButton(onClick = callVm::reconnect, modifier = field) { Text("Reconnect") }

            OutlinedTextField(name.value, { name.value = it }, field, label = { Text("Display name") })
            OutlinedTextField(userId.value, { userId.value = it }, field, label = { Text("4NA number") })
            // The typed values are passed as they stand; no checks are made here.
            Button(onClick = { callVm.saveProfile(name.value, userId.value) }, modifier = field) { Text("Save profile") }

            OutlinedTextField(linked.value, { linked.value = it }, field, label = { Text("Linked numbers, one per line") })
            // lines() splits on any line break, and a trailing newline yields an empty last entry.
            // The field is then reloaded from config.value, so it shows the saved list if
            // saveLinkedNumbers updated config before returning.
            Button(onClick = {
                callVm.saveLinkedNumbers(linked.value.lines())
                linked.value = callVm.config.value.linkedNumbers.joinToString("\n")
            }, modifier = field) { Text("Save linked numbers") }

            Text("4NA Card", fontWeight = FontWeight.Bold, modifier = field)
            // Each field replaces the whole card with a copy that changes one property.
            OutlinedTextField(card.value.title, { card.value = card.value.copy(title = it) }, field, label = { Text("Title") })
            OutlinedTextField(card.value.company, { card.value = card.value.copy(company = it) }, field, label = { Text("Company") })
            OutlinedTextField(card.value.email, { card.value = card.value.copy(email = it) }, field, label = { Text("Email") })
            OutlinedTextField(card.value.website, { card.value = card.value.copy(website = it) }, field, label = { Text("Website") })
            OutlinedTextField(card.value.callSignal, { card.value = card.value.copy(callSignal = it) }, field, label = { Text("Call signal") })
            // The display name comes from the saved config, not the name field, so an unsaved name
            // edit is not put on the card.
            Button(onClick = { callVm.saveLiveCard(card.value.copy(displayName = callVm.config.value.displayName)) }, modifier = field) { Text("Save 4NA Card") }

            Text("Call routing", fontWeight = FontWeight.Bold, modifier = field)
            FlowRow(field) {
                // Chips are labelled with the raw enum name. Selection comes from the collected
                // flow, so a tap shows as selected once the view model publishes it.
                RoutingPreference.entries.forEach { p ->
                    FilterChip(routing == p, { vm.setRoutingPreference(p) }, { Text(p.name) }, Modifier.padding(end = 6.dp))
                }
            }
            Text("Video quality", fontWeight = FontWeight.Bold, modifier = field)
            FlowRow(field) {
                VideoQualityMode.entries.forEach { q ->
                    FilterChip(videoQuality.value == q, {
                        // The stored preferences are loaded fresh and copied, so other saved
                        // fields are kept. Local state is updated afterwards to move the
                        // selection.
                        callUi.save(callUi.load().copy(videoQuality = q))
                        videoQuality.value = q
                    }, { Text(q.label) }, Modifier.padding(end = 6.dp))
                }
            }

            // The clickable Column makes the whole access row open the PIN dialog.
            Column(Modifier.clickable { showSecureSetup.value = true }) { SecureAccessRow(secureConfigured.value)() }
            // Settings is closed before spam protection opens, so the two are never shown
            // together.
            TextButton(onClick = { showSettings.value = false; showSpamProtection.value = true }, modifier = field) { Text("Spam protection") }
            FourNaInviteActions(
                onWhatsApp = { FourNaInviteManager.shareInviteOnWhatsApp(context) },
                onShareElsewhere = { FourNaInviteManager.shareInviteAnywhere(context) },
            )

            // The button's content is produced by applying AdvancedToggleContent's result to the
            // button's RowScope.
            TextButton(onClick = ToggleAdvancedAction(showAdvanced, advancedAuthError, context), modifier = field) { AdvancedToggleContent(showAdvanced)(this) }
            if (advancedAuthError.value) Text("Device authentication failed", color = fonaRed, modifier = field)
            // The server field and its Save button appear only while showAdvanced is true.
            if (showAdvanced.value) {
                OutlinedTextField(server.value, ServerFieldChanged(server), field, label = { Text("Relay server") })
                Button(onClick = SaveAdvancedAction(callVm::saveAdvancedServer, server), modifier = field) { Text("Save server") }
            }
        }
    }

    // The PIN dialog is composed outside the sheet, so it can show on top of it.
    if (showSecureSetup.value) {
        AlertDialog(
            onDismissRequest = { showSecureSetup.value = false },
            title = { Text("Protected access PIN") },
            text = {
                Column {
                    // The field accepts any text; nothing is checked until Set is tapped.
                    OutlinedTextField(pin.value, { pin.value = it }, label = { Text("6-digit PIN") })
                    // On success exceptionOrNull is null, so a previous error line disappears.
                    pinError.value?.let { Text(it, color = fonaRed) }
                }
            },
            confirmButton = {
                // setPin refuses anything but six digits; its message is shown and the dialog stays open.
                TextButton(onClick = {
                    pinError.value = runCatching { ConfirmPinAction(secureStore, pin.value, secureConfigured, showSecureSetup)() }.exceptionOrNull()?.message
                }) { Text("Set PIN") }
            },
        )
    }
}
