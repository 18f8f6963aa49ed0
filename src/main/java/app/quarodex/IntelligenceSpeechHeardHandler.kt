/*
 * Callback for recognised speech that ends the voice-listening UI state and puts the heard text
 * into the input. It then does one of two things. With autoExecute it shows a thinking status and
 * runs the text through executeIntelligenceCommand right away. Without autoExecute it clears the
 * status and leaves the text for the user to act on. Most constructor values are only held so they
 * can be handed on unchanged to that command function.
 */
package app.quarodex

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.quarodex.core.telecom.SimCallAccount

import kotlinx.coroutines.CoroutineScope

/**
 * Only autoExecute, intelligenceListening, intelligenceRms, intelligenceInput and
 * intelligenceStatus are used directly. Every other field is only forwarded to
 * executeIntelligenceCommand, so adding a parameter there means adding a matching field here.
 */
internal class IntelligenceSpeechHeardHandler(
    private val autoExecute: Boolean,
    private val intelligenceListening: MutableState<Boolean>,
    private val intelligenceRms: MutableFloatState,
    private val intelligenceInput: MutableState<String>,
    private val intelligenceStatus: MutableState<String?>,
    private val context: Context,
    private val uiScope: CoroutineScope,
    private val intelligenceOptions: MutableState<List<String>>,
    private val intelligenceOptionActions: MutableState<List<() -> Unit>>,
    private val intelligenceStore: FourNaIntelligenceStore,
    private val intelligenceDialogue: MutableState<List<FourNaDialogueTurn>>,
    private val currentIntelligenceSessionId: MutableState<String?>,
    private val intelligenceSessions: MutableState<List<FourNaChatSession>>,
    private val intelligenceCases: MutableState<List<FourNaCase>>,
    private val pendingIntelligenceService: MutableState<FourNaIntent.Service?>,
    private val contacts: State<List<ContactEntry>>,
    private val secureUnlocked: State<Boolean>,
    private val privateContacts: State<List<ContactEntry>>,
    private val intelligenceServicePhonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingIntelligenceServiceUssd: MutableState<PendingIntelligenceUssdAction?>,
    private val recents: State<List<RecentCall>>,
    private val privateRecents: State<List<RecentCall>>,
    private val voiceNotes: State<List<VoiceNote>>,
    private val callSignals: State<List<CallSignalItem>>,
    private val callReminders: State<List<CallReminder>>,
    private val intelligencePhonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingIntelligenceUssd: MutableState<FourNaIntent.CheckBalance?>,
    private val showIntelligence: MutableState<Boolean>,
    private val reminderContact: MutableState<ContactEntry?>,
    private val dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingDialerCall: MutableState<PendingCarrierAction?>,
    private val pendingSimCall: MutableState<PendingCarrierAction?>,
    private val simAccounts: MutableState<List<SimCallAccount>>,
    private val showSimChooser: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val snackbar: SnackbarHostState,
    private val callVm: CallViewModel,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingMicAction: MutableState<(() -> Unit)?>,
) : (String) -> Unit {
    // Listening is turned off and the level is zeroed before anything else, the same reset the
    // error handler performs, so the microphone UI stops whichever way recognition ends.
    override fun invoke(heard: String) {
        intelligenceListening.value = false
        intelligenceRms.floatValue = 0f
        // The heard text goes into the input state whichever branch follows, so the user can see
        // or edit what was recognised.
        intelligenceInput.value = heard
        if (autoExecute) {
            // The thinking status is set before the call so it is in place while the command runs.
            // The same MutableState is passed on as intelligenceStatus, so anything the command
            // writes there replaces it.
            intelligenceStatus.value = "4NA is thinking…"
            // The heard string is passed explicitly as input as well as through intelligenceInput.
            // The command therefore gets this exact text even if the input state changes later.
            executeIntelligenceCommand(
                context = context,
                uiScope = uiScope,
                intelligenceInput = intelligenceInput,
                intelligenceStatus = intelligenceStatus,
                intelligenceOptions = intelligenceOptions,
                intelligenceOptionActions = intelligenceOptionActions,
                intelligenceStore = intelligenceStore,
                intelligenceDialogue = intelligenceDialogue,
                currentIntelligenceSessionId = currentIntelligenceSessionId,
                intelligenceSessions = intelligenceSessions,
                intelligenceCases = intelligenceCases,
                pendingIntelligenceService = pendingIntelligenceService,
                contacts = contacts,
                secureUnlocked = secureUnlocked,
                privateContacts = privateContacts,
                intelligenceServicePhonePermissions = intelligenceServicePhonePermissions,
                pendingIntelligenceServiceUssd = pendingIntelligenceServiceUssd,
                recents = recents,
                privateRecents = privateRecents,
                voiceNotes = voiceNotes,
                callSignals = callSignals,
                callReminders = callReminders,
                intelligencePhonePermissions = intelligencePhonePermissions,
                pendingIntelligenceUssd = pendingIntelligenceUssd,
                showIntelligence = showIntelligence,
                reminderContact = reminderContact,
                dialerRoleLauncher = dialerRoleLauncher,
                phonePermissions = phonePermissions,
                pendingDialerCall = pendingDialerCall,
                pendingSimCall = pendingSimCall,
                simAccounts = simAccounts,
                showSimChooser = showSimChooser,
                vm = vm,
                snackbar = snackbar,
                callVm = callVm,
                micPermission = micPermission,
                pendingMicAction = pendingMicAction,
                input = heard,
            )
        } else {
            // Without auto-execution no command runs, so any earlier status is cleared rather than
            // left showing.
            intelligenceStatus.value = null
        }
    }
}
