package app.quarodex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import app.quarodex.core.telecom.SimCallAccount
import app.quarodex.core.telecom.SimCallManager
import app.quarodex.intelligence.FourNaAutonomousPlanner
import app.quarodex.intelligence.FourNaPlan
import app.quarodex.intelligence.FourNaSafetyPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The assistant's command runner. It records the user's words in the open chat, lets
 * FourNaAutonomousPlanner decide, then carries the plan out: calls through startCarrierCall or a
 * 4NA call, balance and provider codes through UssdRequestExecutor (asking for phone permission
 * first when needed), reverse calls, reminders, and money services behind a confirmation and a
 * provider choice. Answers are added to the chat; refusals and failures show as the status.
 */
internal fun executeIntelligenceCommand(
    context: Context,
    uiScope: CoroutineScope,
    intelligenceInput: MutableState<String>,
    intelligenceStatus: MutableState<String?>,
    intelligenceOptions: MutableState<List<String>>,
    intelligenceOptionActions: MutableState<List<() -> Unit>>,
    intelligenceStore: FourNaIntelligenceStore,
    intelligenceDialogue: MutableState<List<FourNaDialogueTurn>>,
    currentIntelligenceSessionId: MutableState<String?>,
    intelligenceSessions: MutableState<List<FourNaChatSession>>,
    intelligenceCases: MutableState<List<FourNaCase>>,
    pendingIntelligenceService: MutableState<FourNaIntent.Service?>,
    contacts: State<List<ContactEntry>>,
    secureUnlocked: State<Boolean>,
    privateContacts: State<List<ContactEntry>>,
    intelligenceServicePhonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingIntelligenceServiceUssd: MutableState<PendingIntelligenceUssdAction?>,
    recents: State<List<RecentCall>>,
    privateRecents: State<List<RecentCall>>,
    voiceNotes: State<List<VoiceNote>>,
    callSignals: State<List<CallSignalItem>>,
    callReminders: State<List<CallReminder>>,
    intelligencePhonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingIntelligenceUssd: MutableState<FourNaIntent.CheckBalance?>,
    showIntelligence: MutableState<Boolean>,
    reminderContact: MutableState<ContactEntry?>,
    dialerRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    phonePermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingDialerCall: MutableState<PendingCarrierAction?>,
    pendingSimCall: MutableState<PendingCarrierAction?>,
    simAccounts: MutableState<List<SimCallAccount>>,
    showSimChooser: MutableState<Boolean>,
    vm: MainViewModel,
    snackbar: SnackbarHostState,
    callVm: CallViewModel,
    micPermission: ManagedActivityResultLauncher<String, Boolean>,
    pendingMicAction: MutableState<(() -> Unit)?>,
    input: String,
) {
    val text = input.trim()
    if (text.isBlank()) return
    val reply = FourNaIntelligenceReply(intelligenceStatus, intelligenceDialogue, intelligenceStore, currentIntelligenceSessionId, intelligenceSessions)
    intelligenceInput.value = ""
    intelligenceOptions.value = emptyList()
    intelligenceOptionActions.value = emptyList()
    pendingIntelligenceService.value = null
    // The earlier turns are the planner's context; the new one is saved at once.
    val dialogue = intelligenceDialogue.value
    FourNaIntelligenceReply(intelligenceStatus, intelligenceDialogue, intelligenceStore, currentIntelligenceSessionId, intelligenceSessions, fromUser = true)(text)
    val ussdPermissions = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
    fun hasUssdPermissions() = ussdPermissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    fun findContact(query: String): ContactEntry? {
        val all = contacts.value + if (secureUnlocked.value) privateContacts.value else emptyList()
        val digits = query.filter(Char::isDigit)
        return all.firstOrNull { it.name.equals(query, ignoreCase = true) }
            ?: all.firstOrNull { it.name.contains(query, ignoreCase = true) }
            ?: all.firstOrNull { digits.length >= 3 && it.phoneNumbers.any { n -> n.filter(Char::isDigit).endsWith(digits) } }
            ?: query.takeIf { digits.length >= 3 && digits.length == query.count { !it.isWhitespace() && it != '+' && it != '-' } }
                ?.let { ContactEntry(id = it, name = it, phone = it) }
    }
    fun carrierCall(contact: ContactEntry, network: UssdNetwork?, slot: Int?, reverse: Boolean) = startCarrierCall(
        context, dialerRoleLauncher, phonePermissions, pendingDialerCall, pendingSimCall, simAccounts, showSimChooser,
        vm, uiScope, snackbar, contact.phone, contact.name,
        preferredNetwork = network,
        specificAccount = slot?.let { s -> SimCallManager.availableAccounts(context).firstOrNull { it.slotIndex == s } },
        forceReverse = reverse,
    )
    // A short local answer to questions about the phone's own missed calls, reminders, voice
    // notes and signals; null for anything else.
    val lower = text.lowercase()
    val insight = when {
        "missed" in lower -> (recents.value + if (secureUnlocked.value) privateRecents.value else emptyList())
            .filter { it.missed }
            .let { missed -> if (missed.isEmpty()) "No missed calls." else "${missed.size} missed: " + missed.take(5).joinToString { "${it.name} (${it.timeLabel})" } }
        "reminder" in lower && !lower.startsWith("remind me") -> callReminders.value
            .let { list -> if (list.isEmpty()) "No call reminders." else list.joinToString("\n") { "Call ${it.contactName}: ${formatReminderWhen(it.dueAt)}" } }
        "voice note" in lower -> "${voiceNotes.value.size} voice notes."
        "signal" in lower -> callSignals.value.filter { it.active() }
            .let { list -> if (list.isEmpty()) "No active call signals." else list.joinToString("\n") { it.text } }
        else -> null
    }

    uiScope.launch {
        when (val plan = FourNaAutonomousPlanner.plan(text, dialogue, insight)) {
            is FourNaPlan.Blocked -> intelligenceStatus.value = plan.message
            is FourNaPlan.Unresolved -> intelligenceStatus.value = plan.message
            is FourNaPlan.Answer -> reply(plan.text)
            is FourNaPlan.Execute -> when (val intent = plan.intent) {
                is FourNaIntent.Call -> {
                    val contact = findContact(intent.contactQuery)
                    if (contact == null) {
                        intelligenceStatus.value = "I couldn't find ${intent.contactQuery} in your contacts."
                    } else {
                        reply("Calling ${contact.name}${if (intent.force4na) " on 4NA" else ""}…")
                        showIntelligence.value = false
                        if (intent.force4na) callVm.startCall(contact, CallPriority.NORMAL, null, intent.subject)
                        else carrierCall(contact, intent.network, intent.simSlotIndex, reverse = false)
                    }
                }
                is FourNaIntent.ReverseCall -> {
                    val contact = findContact(intent.contactQuery)
                    if (contact == null) {
                        intelligenceStatus.value = "I couldn't find ${intent.contactQuery} in your contacts."
                    } else {
                        reply("Reverse calling ${contact.name}…")
                        showIntelligence.value = false
                        carrierCall(contact, null, null, reverse = true)
                    }
                }
                is FourNaIntent.Reminder -> {
                    val contact = findContact(intent.contactQuery)
                    if (contact == null) {
                        intelligenceStatus.value = "I couldn't find ${intent.contactQuery} in your contacts."
                    } else {
                        reply("Opening a call reminder for ${contact.name}.")
                        reminderContact.value = contact
                        showIntelligence.value = false
                    }
                }
                is FourNaIntent.CheckBalance -> {
                    if (!hasUssdPermissions()) {
                        pendingIntelligenceUssd.value = intent
                        intelligenceStatus.value = "Checking your balance needs phone permission."
                        intelligencePhonePermissions.launch(ussdPermissions)
                    } else {
                        val action = intelligenceBalanceAction(context, intent)
                        if (action == null) {
                            intelligenceStatus.value = "Tell 4NA which network or SIM to use."
                        } else {
                            intelligenceStatus.value = "Checking your ${action.network?.label} balance…"
                            runIntelligenceUssd(context, uiScope, snackbar, action, providerPage = false, reply = reply)
                        }
                    }
                }
                is FourNaIntent.Service -> {
                    val label = FourNaServiceRecipes.serviceLabel(intent.action)
                    val providers = FourNaServiceRecipes.provider(intent.provider)?.let { listOf(it) }
                        ?: FourNaServiceRecipes.providersFor(intent.action)
                    intelligenceOptions.value = providers.map { it.label }
                    intelligenceOptionActions.value = providers.map { provider ->
                        {
                            intelligenceOptions.value = emptyList()
                            intelligenceOptionActions.value = emptyList()
                            reply(FourNaServiceRecipes.secureHandoffText(provider))
                            val action = PendingIntelligenceUssdAction(
                                code = provider.entryCode,
                                network = intent.network ?: provider.network.takeIf { it != UssdNetwork.ANY },
                                slotIndex = intent.simSlotIndex,
                                label = provider.label,
                            )
                            if (hasUssdPermissions()) {
                                runIntelligenceUssd(context, uiScope, snackbar, action, providerPage = true, reply = reply)
                            } else {
                                pendingIntelligenceServiceUssd.value = action
                                intelligenceServicePhonePermissions.launch(ussdPermissions)
                            }
                        }
                    }
                    // Money leaves the wallet here, so the panel asks first and shows the
                    // providers only once the user confirms.
                    if (FourNaSafetyPolicy.requiresConfirmation(intent)) pendingIntelligenceService.value = intent
                    intelligenceStatus.value = "Choose a provider for the $label."
                }
                is FourNaIntent.Unknown -> intelligenceStatus.value = "I couldn't confidently map that request yet. Try saying it another way."
            }
        }
    }
}
