/*
 * Renders the main screen body for the selected tab and connects each screen's callbacks to small
 * handler objects. The class holds no state of its own. It receives the view model, the Android
 * context, activity-result launchers and many MutableState holders from its caller and passes them
 * on, so a handler reads and writes the same state the rest of the app observes. Compose reruns
 * the body when a State read here changes, such as tab, connected or pendingService. Each rerun
 * builds the handlers anew.
 */
package app.quarodex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.realtime.activeCallSignal
import app.quarodex.core.telecom.SimCallAccount
import kotlinx.coroutines.CoroutineScope

/**
 * The caller builds one instance and calls it like a composable. Each MutableState parameter is a
 * shared reference, not a copy, so writing showSettings.value, tab.value or
 * selectedContactId.value here changes state the caller reads. Several handlers receive the same
 * holders, such as pendingService and pendingSimCall, so a flow one screen starts can be finished
 * by another.
 */
class FonaAppContent(
    private val model: MainViewModel,
    private val context: Context,
    private val tab: MutableState<Tab>,
    private val connected: State<Boolean>,
    private val dataSaverEnabled: MutableState<Boolean>,
    private val myCard: State<LiveCard>,
    private val showSettings: MutableState<Boolean>,
    private val selectedContactId: MutableState<String?>,
    private val pendingSaveNumber: MutableState<String?>,
    private val reminderContact: MutableState<ContactEntry?>,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val showVoiceInbox: MutableState<Boolean>,
    private val showCallSignalCenter: MutableState<Boolean>,
    private val featurePanel: MutableState<FeaturePanel?>,
    private val pendingService: MutableState<FeaturePanel?>,
    private val showUssdHub: MutableState<Boolean>,
    private val showCashSend: MutableState<Boolean>,
    private val showEmergencyDirectory: MutableState<Boolean>,
    private val routeChooserContact: MutableState<ContactEntry?>,
    private val pendingCallBackNetwork: MutableState<UssdNetwork?>,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val pendingCallBackAfterPermission: MutableState<String?>,
    private val callbackNumber: MutableState<String?>,
    private val showCallbackSimChooser: MutableState<Boolean>,
    private val voiceContactId: MutableState<String?>,
    private val signalContactId: MutableState<String?>,
    private val contactsPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val secureConfigured: MutableState<Boolean>,
    private val secureStore: SecureStateStore,
    private val showSecureState: MutableState<Boolean>,
) {
    // As an operator, invoke lets an instance be called directly as content(padding), and it must
    // run inside a composition.
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The padding is applied once to this container, so every tab's screen sits inside the
        // same insets, anchored top-left.
        Box(Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            // Reading tab.value here subscribes this body to tab changes. A handler that writes
            // tab, such as resumePendingService, therefore swaps the screen on the next
            // recomposition. Any Tab value without a branch goes to else and leaves the Box empty.
            when (tab.value) {
                // Calls from recents go through FonaAppRecentCallHandler with the recent call. The voice-note
                // and call-signal shortcuts reuse resumePendingService with a fixed panel instead
                // of opening the feature picker.
                Tab.RECENTS -> RecentsScreen(
                    viewModel = model,
                    connected = connected.value,
                    dataSaver = dataSaverEnabled.value,
                    activeCallSignal = myCard.value.activeCallSignal(),
                    onSettings = { showSettings.value = true },
                    onOpenContact = FonaAppSelectedContactHandler(selectedContactId),
                    onSaveNumber = FonaAppPendingSaveHandler(pendingSaveNumber),
                    onScheduleCall = FonaAppReminderContactHandler(reminderContact),
                    onOpenFeature = FonaAppFeaturePanelHandler(context, phonePermissions, showVoiceInbox, showCallSignalCenter, featurePanel, pendingService, tab, showUssdHub, showCashSend, showEmergencyDirectory),
                    onOpenVoiceNote = { resumePendingService(pendingService, tab, FeaturePanel.VOICE_NOTES) },
                    onOpenCallSignal = { resumePendingService(pendingService, tab, FeaturePanel.CALL_SIGNALS) },
                    onCallContact = FonaAppRecentCallHandler(model, routeChooserContact),
                )
                // Typed numbers open the route chooser; `*` codes go straight to the carrier. The
                // handler receives the dialer-role launcher, permission launcher and SIM state so it
                // can pause and resume the call.
                Tab.KEYPAD -> KeypadScreen(
                    onCallNumber = FonaAppNumberHandler(model, routeChooserContact, context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, uiScope, snackbar),
                    onSavePastedNumber = FonaAppPendingSaveNumberHandler(pendingSaveNumber),
                    onOpenServices = FonaAppShowUssdHubAction(showUssdHub),
                    hasPin = secureConfigured.value,
                    onChangePin = FonaAppSecureUnlockHandler(secureStore, context, secureConfigured, showSecureState, uiScope, snackbar),
                )
                // ContactPickAction receives the pending call-back network, the pending service,
                // the voice and signal contact ids and the call and SIM holders. One pick can
                // therefore finish whichever flow is pending or open the contact.
                // hasContactsPermission is a fresh checkSelfPermission result each time this
                // branch runs. Import only launches the READ_CONTACTS request, and the launcher's
                // result is handled by its owner.
                Tab.CONTACTS -> ContactsScreen(
                    viewModel = model,
                    onPickContact = ContactPickAction(context, pendingCallBackNetwork, uiScope, phonePermissions, snackbar, dialerRoleLauncher, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser, model, pendingCallBackAfterPermission, callbackNumber, showCallbackSimChooser, showUssdHub, tab, pendingService, voiceContactId, signalContactId, selectedContactId),
                    onScheduleCall = FonaAppReminderContactHandler(reminderContact),
                    onImportContacts = { contactsPermission.launch(Manifest.permission.READ_CONTACTS) },
                    hasContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED,
                    // Header hint: a pending call-back request wins over a pending feature
                    sourceNetwork = pendingCallBackNetwork.value?.let { network -> "Choose who should call you back | ${network.label}" }
                        ?: when (pendingService.value) {
                            // For example, with pendingCallBackNetwork null and pendingService set
                            // to VOICE_NOTES, the header reads this text. If a network is set, the
                            // header reads "Choose who should call you back | " followed by that
                            // network's label.
                            FeaturePanel.VOICE_NOTES -> "Choose a contact for a voice note"
                            FeaturePanel.CALL_SIGNALS -> "Choose a contact for a Call Signal"
                            // Any other panel, or a null pendingService, gives a null hint.
                            FeaturePanel.TEXT_MESSAGES -> "Choose a contact to text"
                            else -> null
                        },
                )
                // These arguments are positional, so they bind in FavouritesScreen's declared
                // parameter order. The same handler types as on Recents open a contact and
                // schedule a reminder, writing selectedContactId and reminderContact.
                Tab.FAVOURITES -> FavouritesScreen(
                    model,
                    FonaAppSelectedContactHandler(selectedContactId),
                    FonaAppReminderContactHandler(reminderContact),
                )
                else -> {}
            }
        }
    }
}
