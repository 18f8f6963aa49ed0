/*
 * Collects the call and contact flows into State and holds, in remember, every flag and pending
 * action the tabs and overlays share. Its result launchers resume paused carrier calls,
 * call-me-back requests, assistant USSD actions and mic actions. A LaunchedEffect forwards
 * CallViewModel events into MainViewModel or local state. The same MutableState objects are handed
 * to FonaAppContent and to each overlay, so a child that sets one, such as showUssdHub, makes this
 * function recompose and add or drop that overlay. Inside the Box, later calls draw on top of
 * earlier ones.
 */
package app.quarodex

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.quarodex.core.telecom.CarrierCallController
import app.quarodex.core.telecom.SimCallAccount
import app.quarodex.core.telecom.SimCallManager
import kotlinx.coroutines.launch

/**
 * The main screen behind the sign-in gates. It owns every piece of state, launcher and effect the tabs and the
 * overlays share: the Scaffold shows the current tab (FonaAppContent) over the bottom bar, and the overlays are drawn
 * in the Box above it, one `if (flag) Screen(...)` each.
 */
@Composable
fun FonaApp(vm: MainViewModel, callVm: CallViewModel, openKeypad: MutableState<Boolean>) {
    val context = LocalContext.current
    val uiScope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // Created once and shared by FonaAppContent and SettingsSheet, so both work on the same store.
    val secureStore = remember { SecureStateStore(context) }

    val connected = callVm.connected.collectAsState()
    val myCard = callVm.myCard.collectAsState()
    val liveCall = callVm.liveCall.collectAsState()
    val carrierCall = CarrierCallController.state.collectAsState()
    val contacts = vm.contacts.collectAsState()
    val privateContacts = vm.privateContacts.collectAsState()
    val recents = vm.recents.collectAsState()
    val privateRecents = vm.privateRecents.collectAsState()
    val voiceNotes = vm.voiceNotes.collectAsState()
    val callSignals = vm.callSignals.collectAsState()
    val callReminders = vm.callReminders.collectAsState()
    // Gates the secure contact screen and secure profiles below; locking hides them even while
    // their flags stay set.
    val secureUnlocked = SecureSession.unlocked.collectAsState()

    // Plain remember, so the tab and the other flags start over if the activity is recreated.
    val tab = remember { mutableStateOf(Tab.RECENTS) }
    val showSettings = remember { mutableStateOf(false) }
    val selectedContactId = remember { mutableStateOf<String?>(null) }
    val pendingSaveNumber = remember { mutableStateOf<String?>(null) }
    val reminderContact = remember { mutableStateOf<ContactEntry?>(null) }
    val showVoiceInbox = remember { mutableStateOf(false) }
    val showCallSignalCenter = remember { mutableStateOf(false) }
    val featurePanel = remember { mutableStateOf<FeaturePanel?>(null) }
    val pendingService = remember { mutableStateOf<FeaturePanel?>(null) }
    val showUssdHub = remember { mutableStateOf(false) }
    val showCashSend = remember { mutableStateOf(false) }
    val showEmergencyDirectory = remember { mutableStateOf(false) }
    val routeChooserContact = remember { mutableStateOf<ContactEntry?>(null) }
    val pendingCallBackNetwork = remember { mutableStateOf<UssdNetwork?>(null) }
    val pendingDialerCall = remember { mutableStateOf<PendingCarrierAction?>(null) }
    val pendingSimCall = remember { mutableStateOf<PendingCarrierAction?>(null) }
    val simAccounts = remember { mutableStateOf<List<SimCallAccount>>(emptyList()) }
    val showSimChooser = remember { mutableStateOf(false) }
    val pendingCallBackAfterPermission = remember { mutableStateOf<String?>(null) }
    val callbackNumber = remember { mutableStateOf<String?>(null) }
    val showCallbackSimChooser = remember { mutableStateOf(false) }
    val voiceContactId = remember { mutableStateOf<String?>(null) }
    val signalContactId = remember { mutableStateOf<String?>(null) }
    // Read from the view model once; SettingsSheet and FonaAppContent get the state so they can
    // update it after setup.
    val secureConfigured = remember { mutableStateOf(vm.secureConfigured()) }
    val showSecureState = remember { mutableStateOf(false) }
    val secureSelectedContactId = remember { mutableStateOf<String?>(null) }
    val pendingInternetContact = remember { mutableStateOf<ContactEntry?>(null) }
    val unavailableCall = remember { mutableStateOf<UnavailableCall?>(null) }
    val showSpamProtection = remember { mutableStateOf(false) }
    val showSecureSetup = remember { mutableStateOf(false) }
    // Starts off; the effect keyed on it pushes every change to callVm.setLowDataMode.
    val dataSaverEnabled = remember { mutableStateOf(false) }
    // The assistant (FourNaIntelligencePanel) and what its commands wait on.
    val showIntelligence = remember { mutableStateOf(false) }
    val intelligenceListening = remember { mutableStateOf(false) }
    val intelligenceRms = remember { mutableFloatStateOf(0f) }
    val intelligenceInput = remember { mutableStateOf("") }
    val intelligenceStatus = remember { mutableStateOf<String?>(null) }
    val intelligenceOptions = remember { mutableStateOf<List<String>>(emptyList()) }
    val intelligenceOptionActions = remember { mutableStateOf<List<() -> Unit>>(emptyList()) }
    val intelligenceDialogue = remember { mutableStateOf<List<FourNaDialogueTurn>>(emptyList()) }
    val currentIntelligenceSessionId = remember { mutableStateOf<String?>(null) }
    val intelligenceSessions = remember { mutableStateOf<List<FourNaChatSession>>(emptyList()) }
    val intelligenceCases = remember { mutableStateOf<List<FourNaCase>>(emptyList()) }
    val pendingIntelligenceService = remember { mutableStateOf<FourNaIntent.Service?>(null) }
    val pendingIntelligenceServiceUssd = remember { mutableStateOf<PendingIntelligenceUssdAction?>(null) }
    val pendingIntelligenceUssd = remember { mutableStateOf<FourNaIntent.CheckBalance?>(null) }
    // The action waiting for the microphone permission. The micPermission callback runs it only if
    // granted and clears it either way.
    val pendingMicAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val intelligenceStore = remember { FourNaIntelligenceStore(context) }

    // The dialer-role and phone-permission results are where a paused carrier call goes on (pendingDialerCall,
    // pendingSimCall, pendingCallBackAfterPermission); the SIM list is read again after a permission answer.
    val carrierResults = remember { mutableIntStateOf(0) }
    // The result code is not inspected. Any return from the dialer-role screen bumps the counter,
    // and the pending call goes through startCarrierCall again.
    val dialerRoleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { carrierResults.intValue++ }
    val phonePermissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The SIM list is read again before the answer is checked, so it is fresh even when
        // permission was refused.
        simAccounts.value = SimCallManager.availableAccounts(context)
        // all() is true on an empty map, so an empty result counts as granted. On any refusal the
        // SIM call and callback are dropped, but pendingDialerCall is left as it is.
        if (it.values.all { granted -> granted }) carrierResults.intValue++ else { pendingSimCall.value = null; pendingCallBackAfterPermission.value = null }
    }
    // Also runs once on first composition, when normally nothing is pending. A dialer-role call is
    // resumed ahead of a SIM call, with all its saved fields.
    LaunchedEffect(carrierResults.intValue) {
        (pendingDialerCall.value ?: pendingSimCall.value)?.let { a ->
            startCarrierCall(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar, a.number, a.displayName, a.recordRecent, a.preferredNetwork, a.specificAccount, a.forceReverse)
        }
        // Cleared before sendCallMeBack runs, so that call can set it again if it needs another
        // permission round.
        pendingCallBackAfterPermission.value?.let { phone ->
            pendingCallBackAfterPermission.value = null
            sendCallMeBack(uiScope, context, phonePermissions, snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, pendingCallBackAfterPermission, callbackNumber, showCallbackSimChooser, showUssdHub, phone)
        }
    }
    // On grant, device contacts are loaded in uiScope and replace the list; a refusal changes
    // nothing.
    val contactsPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) uiScope.launch { vm.replaceDeviceContacts(loadDeviceContacts(context)) }
    }
    // One handler serves both assistant permission launchers; it uses pendingIntelligenceUssd and
    // pendingIntelligenceServiceUssd to know what to resume.
    val intelligenceUssdResult = IntelligenceUssdPermissionHandler(context, uiScope, snackbar, pendingIntelligenceUssd, pendingIntelligenceServiceUssd, intelligenceStatus,
        FourNaIntelligenceReply(intelligenceStatus, intelligenceDialogue, intelligenceStore, currentIntelligenceSessionId, intelligenceSessions))
    val intelligencePhonePermissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), intelligenceUssdResult)
    val intelligenceServicePhonePermissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), intelligenceUssdResult)
    // Runs once on entry, with this effect's scope: the collectors are cancelled when FonaApp
    // leaves composition.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) pendingMicAction.value?.invoke()
        pendingMicAction.value = null
    }

    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Device contacts load before any collector is launched, so the forwarding below
            // starts after that load.
            vm.replaceDeviceContacts(loadDeviceContacts(context))
        }
        // collect suspends until its flow ends, so each collector gets its own launch; otherwise
        // later ones would wait behind the first.
        launch { callVm.onlineUsers.collect { vm.setOnlineUsers(it) } }
        launch { callVm.profiles.collect { vm.setProfiles(it) } }
        launch { callVm.incomingVoiceNote.collect(VoiceNoteCollector(vm)) }
        launch { callVm.incomingCallSignal.collect(CallSignalCollector(vm)) }
        launch { callVm.unavailableCall.collect(UnavailableCallCollector(unavailableCall)) }
        launch { callVm.voiceDelivery.collect { vm.updateVoiceNoteStatus(it, "Delivered") } }
        // showSnackbar suspends until the message goes away, so messages from callVm are shown one
        // after another.
        launch { callVm.message.collect { snackbar.showSnackbar(it) } }
    }
    LaunchedEffect(dataSaverEnabled.value) { callVm.setLowDataMode(dataSaverEnabled.value) }
    // A request from outside switches to the keypad, and the flag is reset so the next request
    // fires again.
    LaunchedEffect(openKeypad.value) {
        if (openKeypad.value) {
            tab.value = Tab.KEYPAD
            openKeypad.value = false
        }
    }
    // Carrier calls write their history straight to the store: read it again when one ends.
    LaunchedEffect(carrierCall.value == null) { if (carrierCall.value == null) vm.refreshRecents() }
    // Only this screen sees an internet call end: record it (a missed incoming call is recorded by the call path, and
    // the list is read again for it too).
    val lastLiveCall = remember { mutableStateOf<LiveCall?>(null) }
    // Keeps the previous call to detect the end. Trace: a LiveCall is held, then liveCall turns
    // null, so ended is that call and the recents are read again. A switch from one LiveCall to
    // another only updates lastLiveCall.
    LaunchedEffect(liveCall.value) {
        val ended = lastLiveCall.value
        lastLiveCall.value = liveCall.value
        if (liveCall.value == null && ended != null) {
            vm.refreshRecents()
            // Unanswered incoming calls are not recorded here. An outgoing call that never
            // connected is recorded with null seconds; connectedAt 10_000 ending at 75_500 gives
            // 65 seconds.
            if (ended.outgoing || ended.connectedAt != null) {
                val seconds = ended.connectedAt?.let { ((System.currentTimeMillis() - it) / 1000).toInt() }
                vm.addCallRecord(ended.peerId, ended.peerName, ended.outgoing, false, seconds)
            }
        }
    }

    Box(Modifier.fillMaxSize()) {
        Scaffold(
            floatingActionButton = {
                FloatingActionButton(onClick = { showIntelligence.value = true }) { Icon(Icons.Outlined.AutoAwesome, "4NA Intelligence") }
            },
            bottomBar = {
                NavigationBar {
                    // The Contacts and Keypad items use actions that also receive pendingService;
                    // the other tabs only set the tab.
                    Tab.entries.forEach { t ->
                        NavigationBarItem(
                            selected = tab.value == t,
                            onClick = when (t) {
                                Tab.CONTACTS -> FonaAppPendingServiceToContactsAction(pendingService, tab)
                                Tab.KEYPAD -> FonaAppPendingServiceToKeypadAction(pendingService, tab)
                                else -> ({ tab.value = t })
                            },
                            icon = { Icon(t.icon, null) },
                            label = { Text(t.label) },
                        )
                    }
                }
            },
        ) { padding ->
            FonaAppContent(
                vm, context, tab, connected, dataSaverEnabled, myCard, showSettings, selectedContactId, pendingSaveNumber,
                reminderContact, phonePermissions, showVoiceInbox, showCallSignalCenter, featurePanel, pendingService,
                showUssdHub, showCashSend, showEmergencyDirectory, routeChooserContact, pendingCallBackNetwork, uiScope,
                snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser,
                pendingCallBackAfterPermission, callbackNumber, showCallbackSimChooser, voiceContactId, signalContactId,
                contactsPermission, secureConfigured, secureStore, showSecureState,
            )(padding)
        }
        // Overlays, one line each, drawn over the tabs in this order.
        if (showUssdHub.value) UssdHubScreen(onDial = UssdCallAction(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar), onClose = CloseUssdHubAction(showUssdHub), onCallMeBackNetwork = UssdNetworkPicked(showUssdHub, pendingCallBackNetwork, tab))
        // Cash and emergency calls get the same carrier-call state as the tabs, so a paused call
        // resumes through the launchers above.
        if (showCashSend.value) CashSendScreen(onDial = CashCallAction(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar), onClose = CloseCashSendAction(showCashSend))
        if (showEmergencyDirectory.value) EmergencyDirectoryScreen(onDial = EmergencyContactCallHandler(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar), onClose = CloseEmergencyDirectoryAction(showEmergencyDirectory), onOpenUrl = OpenUrlHandler(this, context, uiScope, snackbar))
        if (showSettings.value) SettingsSheet(vm, callVm, showSettings, showSecureSetup, secureConfigured, secureStore, showSpamProtection)
        if (featurePanel.value == FeaturePanel.LOW_DATA) LowDataPanel(featurePanel, dataSaverEnabled)
        // Private contacts are included so that voice-note, signal and inbox sheets can resolve
        // secure contacts. The list is built whether or not the secure session is unlocked.
        val allContacts = contacts.value + privateContacts.value
        if (showVoiceInbox.value) VoiceInboxSheet(showVoiceInbox, voiceNotes.value, allContacts)
        if (showCallSignalCenter.value) CallSignalCenterSheet(showCallSignalCenter, myCard.value, callSignals.value, allContacts, callVm)
        if (showIntelligence.value) FourNaIntelligencePanel(
            showIntelligence, intelligenceListening, intelligenceRms, intelligenceInput, intelligenceStatus, intelligenceOptions,
            intelligenceOptionActions, intelligenceDialogue, currentIntelligenceSessionId, intelligenceSessions, intelligenceCases,
            pendingIntelligenceService, intelligenceStore, micPermission, pendingMicAction,
            IntelligenceSpeechHeardHandler(
                true, intelligenceListening, intelligenceRms, intelligenceInput, intelligenceStatus, context, uiScope, intelligenceOptions,
                intelligenceOptionActions, intelligenceStore, intelligenceDialogue, currentIntelligenceSessionId, intelligenceSessions,
                intelligenceCases, pendingIntelligenceService, contacts, secureUnlocked, privateContacts, intelligenceServicePhonePermissions,
                pendingIntelligenceServiceUssd, recents, privateRecents, voiceNotes, callSignals, callReminders, intelligencePhonePermissions,
                pendingIntelligenceUssd, showIntelligence, reminderContact, dialerRoleLauncher, phonePermissions, pendingDialerCall,
                pendingSimCall, simAccounts, showSimChooser, vm, snackbar, callVm, micPermission, pendingMicAction,
            ),
        )
        // Looked up in the main contacts only, so a private id in selectedContactId shows nothing
        // here. If the contact disappears, the profile closes while the id stays set.
        contacts.value.firstOrNull { it.id == selectedContactId.value }?.let { c -> ContactProfileScreen(c, vm, false, ClearSelectedContactAction(selectedContactId), OpenReminderAction(c, reminderContact), ToggleFavouriteAction(vm, c), RouteChosenHandler(c, routeChooserContact), NoOpAction(), false, {}, SetSignalContactAction(c, signalContactId), SetVoiceContactFromSelectedAction(c, voiceContactId), SnackbarMessageHandler(uiScope, snackbar), SendCallMeBackAction(c, uiScope, context, phonePermissions, snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, pendingCallBackAfterPermission, callbackNumber, showCallbackSimChooser, showUssdHub)) }
        routeChooserContact.value?.let { RouteChooserSheet(it, vm, context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, uiScope, snackbar, pendingInternetContact, routeChooserContact) }
        if (showSimChooser.value) SimChooserDialog(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar)
        if (showCallbackSimChooser.value) CallbackSimChooserDialog(uiScope, context, phonePermissions, snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, pendingCallBackAfterPermission, callbackNumber, showCallbackSimChooser, showUssdHub)
        if (pendingSaveNumber.value != null) SaveContactSheet(pendingSaveNumber, vm, context, uiScope, snackbar, contactsPermission)
        reminderContact.value?.let { c -> ReminderEditorSheet(c, vm.reminderFor(c.id), vm::setCallReminder, { vm.clearCallReminder(it.id) }, { reminderContact.value = null }, uiScope, snackbar) }
        if (showSpamProtection.value) SpamProtectionScreen(ClearSpamProtectionAction(showSpamProtection), SnackbarMessageAction(uiScope, snackbar))
        // Needs both the flag and an unlocked session. Locking hides the screen, but
        // showSecureState may still be true.
        if (showSecureState.value && secureUnlocked.value) SecureStateScreen(
            privateContacts.value, privateRecents.value, contacts.value, SecureContactSelected(secureSelectedContactId),
            MoveToSecureAction(vm, callVm), CreateSecureContactAction(vm, callVm),
            LockSecureStateAction(secureSelectedContactId, voiceContactId, signalContactId, showSecureState),
        )
        // Also checks secureUnlocked, so locking the session hides an open secure profile.
        val secureContact = privateContacts.value.firstOrNull { it.id == secureSelectedContactId.value && secureUnlocked.value }
        if (secureContact != null) ContactProfileScreen(
            secureContact, vm, true, ClearSecureContactAction(secureSelectedContactId), IdleAction, EmptyAction,
            RouteOptionAction(secureContact, pendingInternetContact, context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar),
            RestoreSecureAction(vm, secureContact, callVm, secureSelectedContactId), vm.isUndercoverOffline(secureContact.id), UndercoverToggleHandler(vm, secureContact, callVm),
            NoOpAction(), SetVoiceContactAction(secureContact, voiceContactId), SecureProfileSnackbarHandler(uiScope, snackbar),
            CallMeBackAction(secureContact, uiScope, context, phonePermissions, snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, pendingCallBackAfterPermission, callbackNumber, showCallbackSimChooser, showUssdHub),
        )
        // A contact's voice-note and call-signal sheets open from its profile (main or secure), so they go over it.
        allContacts.firstOrNull { it.id == voiceContactId.value }?.let { VoiceNoteSheet(voiceContactId, it, vm, callVm) }
        // The lookups go through allContacts, so a secure contact's sheet opens too.
        allContacts.firstOrNull { it.id == signalContactId.value }?.let { CallSignalSheet(signalContactId, it, vm, callVm) }
        if (pendingInternetContact.value != null) InternetPreCallSheet(pendingInternetContact, callVm)
        // The dialog's fallback places a carrier call with only number and name, leaving
        // startCarrierCall's other arguments at their defaults.
        if (unavailableCall.value != null) UnavailableCallDialog(unavailableCall, contacts.value, voiceContactId, signalContactId) { number, name ->
            startCarrierCall(context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, vm, uiScope, snackbar, number, name)
        }
        // The call itself is drawn over everything: ringing (answered here while the app is open), then live.
        if (liveCall.value != null) IncomingCallHost(callVm, vm, AnswerCallAction(callVm), LiveCallNoOp)
        // The messages go over every overlay, above the bottom bar (80dp) as the Scaffold placed them.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 80.dp))
    }
}
