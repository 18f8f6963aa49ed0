/*
 * Gathers what the profile needs from MainViewModel and the contact, packs it into a
 * ContactProfileContent with the caller's callbacks, and draws that inside a Scaffold. Block state
 * and report counts are read straight from the view model on each redraw. A local counter is
 * therefore bumped after every block, unblock or report to force that redraw. The spam sheet
 * shares the same block toggle and counter as the main content, which keeps both views in step.
 */
package app.quarodex

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.quarodex.core.realtime.activeCallSignal
import app.quarodex.core.telecom.RouteOption

/**
 * A contact's profile: header and actions, 4NA card and links, block (or, in [secureMode], restore
 * and appear offline), routes and history, all drawn by [ContactProfileContent]. Block opens the
 * caller-protection sheet, where the number can be blocked and reported as spam.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
internal fun ContactProfileScreen(
    contact: ContactEntry,
    vm: MainViewModel,
    secureMode: Boolean,
    onBack: () -> Unit,
    onReminder: () -> Unit,
    onFavourite: () -> Unit,
    onCallRoute: (RouteOption) -> Unit,
    onRestoreFromSecure: () -> Unit,
    undercoverOffline: Boolean,
    onUndercoverChange: (Boolean) -> Unit,
    onSignal: () -> Unit,
    onVoice: () -> Unit,
    onFeatureInfo: (String) -> Unit,
    onCallMeBack: () -> Unit,
) {
    val context = LocalContext.current
    BackHandler(onBack = onBack)
    // Collected so that adding or removing a favourite redraws the profile and its favourite flag.
    val favourites by vm.favourites.collectAsState()
    // Read so that a set or cleared reminder redraws the profile.
    vm.callReminders.collectAsState().value
    // Blocking and reports live in a store with no flow; the counter redraws after each change.
    val spamChanges = remember { mutableIntStateOf(0) }
    // Reading the counter subscribes this composable to it, so each increment reruns the block and
    // report lookups below.
    spamChanges.intValue
    val showSpamReport = remember { mutableStateOf(false) }
    val phone = contact.phone
    // Read again on every redraw; the toggle decides between block and unblock from this value.
    val blocked = vm.isBlockedNumber(phone)
    val reportCount = vm.spamReportCount(phone)
    // Unblocks when blocked, otherwise blocks under the contact's name, then bumps the counter so
    // that blocked and reportCount are read afresh.
    val onBlockToggle: () -> Unit = {
        if (blocked) vm.unblockNumber(phone) else vm.blockNumber(phone, contact.name)
        spamChanges.intValue++
    }
    // The first route is passed on as best, or null when the list is empty.
    val routes = vm.routesFor(contact)
    val card = contact.liveCard
    // Secure mode swaps in the private history. With no live card the signal reads "Available",
    // and a missing or blank WhatsApp value falls back to the phone number.
    val content = ContactProfileContent(
        secureMode = secureMode,
        contact = contact,
        routes = routes,
        history = if (secureMode) vm.privateHistoryFor(contact.id) else vm.historyFor(contact.id),
        onBack = onBack,
        onReminder = onReminder,
        onFavourite = onFavourite,
        onCallRoute = onCallRoute,
        onRestoreFromSecure = onRestoreFromSecure,
        undercoverOffline = undercoverOffline,
        onUndercoverChange = onUndercoverChange,
        onBlockToggle = onBlockToggle,
        showSpamReport = showSpamReport,
        bellPriority = vm.bellPriorityFor(contact.id),
        favourite = contact.id in favourites,
        blocked = blocked,
        reportCount = reportCount,
        displayName = contact.name,
        networkDisplayName = contact.fournaDisplayName,
        card = card,
        links = liveCardLinks(card),
        context = context,
        activeSignal = card?.activeCallSignal() ?: "Available",
        incomingCallSignal = vm.incomingSignalFor(contact.id),
        reminder = vm.reminderFor(contact.id),
        best = routes.firstOrNull(),
        whatsappTarget = card?.whatsapp.orEmpty().ifBlank { phone },
        onSignal = onSignal,
        onVoice = onVoice,
        onFeatureInfo = onFeatureInfo,
        onCallMeBack = onCallMeBack,
    )
    // In secure mode the undercover panel stays at the foot of the profile.
    Scaffold(bottomBar = { if (secureMode) UndercoverOfflineContent(onRestoreFromSecure, undercoverOffline, onUndercoverChange) }) { padding -> content(padding) }
    // The sheet stays open after each action, so the report count and the block state update in
    // place until it is dismissed.
    if (showSpamReport.value) {
        // skipPartiallyExpanded makes the sheet open fully at once.
        ModalBottomSheet(onDismissRequest = ContactProfileSpamReportDismiss(showSpamReport), sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
            ContactProfileSpamReport(reportCount, blocked, onBlockToggle, showSpamReport)
            Text("Report as spam", Modifier.padding(horizontal = 16.dp))
            FlowRow(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per SpamCategory entry; each tap calls reportSpam with that category
                // and bumps the counter.
                SpamCategory.entries.forEach { category ->
                    AssistChip(onClick = {
                        vm.reportSpam(phone, contact.name, category)
                        spamChanges.intValue++
                    }, label = { Text(category.label) })
                }
            }
        }
    }
}
