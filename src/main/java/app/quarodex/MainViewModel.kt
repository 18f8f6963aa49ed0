/*
 * Holds the app's contact, recent-call, voice-note, call-signal and reminder state as StateFlows.
 * Ordinary data is persisted through LocalStateStore, and anything tied to Secure contacts goes
 * through SecureStateStore. Phone-book contacts arrive in replaceDeviceContacts and are enriched
 * from the online and profile lookups. refreshPrivacyViews then splits them into the visible and
 * Secure lists, and the methods that change Secure membership or the lookups call it again
 * afterwards. Numbers are matched by overlapping alias sets rather than exact strings. Items for a
 * Secure contact are diverted into SecureStateStore; the rest are prepended to capped lists and
 * saved after each change.
 */
package app.quarodex

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.telecom.CallRoute
import app.quarodex.core.telecom.PhoneNumberNormalizer
import app.quarodex.core.telecom.RouteOption
import app.quarodex.core.telecom.RoutingPreference
import app.quarodex.core.telecom.SmartCallEngine
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms, the default lifetime added to a signal's creation
 * time in addCallSignal and addIncomingCallSignal.
 */
const val CALL_SIGNAL_TTL_MS = 24L * 60L * 60L * 1000L

class MainViewModel(application: Application) : AndroidViewModel(application) {
    @Volatile
    private var contactsLoadedOnce = false

    private val localStore = LocalStateStore(application)
    /**
     * Holds the PIN, Secure contact records, private recents and activity records; its answers
     * decide what the public lists hide.
     */
    private val secureStore = SecureStateStore(application)
    private val spamStore = SpamProtectionStore(application)
    private val phoneNormalizer = PhoneNumberNormalizer(application)

    /**
     * Secure counts as configured once a PIN exists.
     */
    fun secureConfigured(): Boolean = secureStore.hasPin()

    fun verifySecurePin(pin: String): Boolean = secureStore.verifyPin(pin)

    fun setSecurePin(pin: String) {
        secureStore.setPin(pin)
    }

    fun isPrivateNumber(number: String): Boolean = secureStore.isPrivateNumber(number)

    fun isPrivateContact(contactId: String): Boolean = secureStore.isPrivateContactId(contactId)

    /** Secret Contact (undercover offline). */
    fun isUndercoverOffline(contactIdOrNumber: String): Boolean =
        secureStore.isUndercoverOffline(contactIdOrNumber)

    fun undercoverOfflineNetworkIds(): Set<String> = secureStore.undercoverOfflineNetworkIds()

    fun isBlockedNumber(number: String): Boolean = spamStore.isBlocked(number)

    fun blockNumber(number: String, label: String = "") {
        spamStore.block(number, label)
    }

    fun unblockNumber(number: String) {
        spamStore.unblock(number)
    }

    fun reportSpam(number: String, label: String = "", category: SpamCategory) {
        spamStore.report(number, label, category)
    }

    fun spamReportCount(number: String): Int = spamStore.reportCountFor(number)

    /**
     * Starts from stored recents minus any whose contactId is a Secure contact; refreshRecents
     * reapplies the same filter when reloading.
     */
    private val _recents = MutableStateFlow(
        localStore.loadRecents().filterNot { secureStore.isPrivateContactId(it.contactId) }
    )
    val recents: StateFlow<List<RecentCall>> = _recents

    /** All known contacts before privacy filtering. */
    private var allContacts: List<ContactEntry> = emptyList()
    /**
     * Written only by refreshPrivacyViews, which rebuilds it from allContacts each time.
     */
    private val _contacts = MutableStateFlow<List<ContactEntry>>(emptyList())
    /** Visible main contacts — excludes Secure Contacts. */
    val contacts: StateFlow<List<ContactEntry>> = _contacts

    private val _privateContacts = MutableStateFlow<List<ContactEntry>>(emptyList())
    /** Secure contacts, from the phone book and from Secure storage. */
    val privateContacts: StateFlow<List<ContactEntry>> = _privateContacts

    /**
     * Reassigned from SecureStateStore after each refresh and each private call record, never
     * edited in place.
     */
    private val _privateRecents = MutableStateFlow(secureStore.privateRecents())
    val privateRecents: StateFlow<List<RecentCall>> = _privateRecents

    private val _favourites = MutableStateFlow(localStore.loadFavourites())
    val favourites: StateFlow<Set<String>> = _favourites

    private val _voiceNotes = MutableStateFlow(localStore.loadVoiceNotes())
    val voiceNotes: StateFlow<List<VoiceNote>> = _voiceNotes

    /**
     * Kept only in memory: setRoutingPreference does not save it, so a new view model starts at
     * SMART again.
     */
    private val _routingPreference = MutableStateFlow(RoutingPreference.SMART)
    val routingPreference: StateFlow<RoutingPreference> = _routingPreference

    /**
     * Filtered by active() only at construction; entries can expire while in the list, so readers
     * call purgeExpiredSignals or recheck active().
     */
    private val _callSignals = MutableStateFlow(
        localStore.loadCallSignals().filter { it.active() }
    )
    /** Pre-call text signals; expired ones are dropped. */
    val callSignals: StateFlow<List<CallSignalItem>> = _callSignals

    private val _callReminders = MutableStateFlow(localStore.loadCallReminders())
    val callReminders: StateFlow<List<CallReminder>> = _callReminders

    /**
     * Maps every alias of each online id to that id's normalized form; filled by setOnlineUsers.
     */
    private var onlineLookup: Map<String, String> = emptyMap()
    /**
     * Maps every alias of a profile id to the pair of its normalized id and LiveCard.
     */
    private var profileLookup: Map<String, Pair<String, LiveCard>> = emptyMap()

    /**
     * Runs after all properties above it are initialised. refreshPrivacyViews reads the flows and,
     * through enrichContact, both lookups, so this block must stay below their declarations.
     */
    init {
        refreshPrivacyViews()
    }

    /**
     * Replaces the whole phone-book list instead of merging, so remote- entries added by incoming
     * voice notes or signals are dropped here. Sorting by the lowercased name uses the same key as
     * the name comparators.
     */
    fun replaceDeviceContacts(deviceContacts: List<ContactEntry>) {
        allContacts = deviceContacts
            .map(::enrichContact)
            .sortedBy { it.name.lowercase(Locale.ROOT) }
        refreshPrivacyViews()
    }

    /**
     * putIfAbsent keeps the first id seen for a shared alias. If two ids end in the same nine
     * digits, that alias maps to whichever id the set yields first.
     */
    fun setOnlineUsers(ids: Set<String>) {
        onlineLookup = buildMap<String, String> {
            ids.forEach { id ->
                val actual = normalize(id)
                aliases(id).forEach { putIfAbsent(it, actual) }
            }
        }
        // Re-enriches existing entries so online and on4na reflect the new set. networkId falls
        // back to the entry's previous value, so an id found earlier stays after the user leaves
        // the set.
        allContacts = allContacts.map(::enrichContact)
        refreshPrivacyViews()
    }

    /**
     * Same alias scheme as setOnlineUsers, but each alias carries the normalized id together with
     * its card; the first profile claiming an alias keeps it.
     */
    fun setProfiles(profiles: Map<String, LiveCard>) {
        profileLookup = buildMap<String, Pair<String, LiveCard>> {
            profiles.forEach { (id, card) ->
                val actual = normalize(id)
                aliases(id).forEach { putIfAbsent(it, actual to card) }
            }
        }
        allContacts = allContacts.map(::enrichContact)
        refreshPrivacyViews()
    }

    /**
     * Recomputes the visible list, the Secure list and private recents from allContacts and the
     * current Secure records; call it after any change to either.
     */
    private fun refreshPrivacyViews() {
        val privateRecords = secureStore.contacts()
        val privateIds = privateRecords.map { it.contactId }.toSet()
        // Each record contributes its phone as well as its phoneNumbers. The main-list filter
        // below hides a contact whose number shares any alias with one of these, even when its id
        // differs.
        val privateNumbers = privateRecords.flatMap { it.phoneNumbers + listOf(it.phone) }

        // Main contacts show only phone book entries NOT stored in Secure.
        _contacts.value = allContacts
            .filterNot { contact ->
                contact.id in privateIds || contact.phoneNumbers.any { number ->
                    privateNumbers.any { aliases(number).intersect(aliases(it)).isNotEmpty() }
                }
            }
            .sortedWith(MainContactsNameComparator())

        // Phone-book entries that belong in Secure: matched by record id, or by
        // secureStore.isPrivateNumber on any of their numbers.
        val privateFromBook = allContacts.filter { contact ->
            contact.id in privateIds || contact.phoneNumbers.any(secureStore::isPrivateNumber)
        }
        val privateFromBookIds = privateFromBook.map { it.id }.toSet()
        // Secure records with no matching phone-book entry are rebuilt as ContactEntry. A record
        // with no phoneNumbers gets a one-item list from its phone, and enrichment still applies
        // online data.
        val restoredOnly = privateRecords
            .filterNot { it.contactId in privateFromBookIds }
            .map { record ->
                enrichContact(
                    ContactEntry(
                        id = record.contactId,
                        name = record.name,
                        phone = record.phone,
                        phoneNumbers = record.phoneNumbers.ifEmpty { listOf(record.phone) },
                        networkId = record.networkId,
                    ),
                )
            }
        // Phone-book versions come first, so distinctBy keeps them when a rebuilt record shares an
        // id.
        _privateContacts.value = (privateFromBook + restoredOnly)
            .distinctBy { it.id }
            .sortedWith(PrivateContactsNameComparator())
        _privateRecents.value = secureStore.privateRecents()
    }

    /**
     * Looks up every alias of every number. The first alias found online supplies on4na and the
     * preferred networkId; a profile match supplies the card and a fallback networkId. Example: a
     * contact with only a profile match gets online = true, on4na = false and the profile's id.
     */
    private fun enrichContact(contact: ContactEntry): ContactEntry {
        val aliases = contact.phoneNumbers.flatMap(::aliases).distinct()
        val onNetworkId = aliases.firstNotNullOfOrNull { onlineLookup[it] }
        val profileMatch = aliases.firstNotNullOfOrNull { profileLookup[it] }
        val resolvedNetworkId = profileMatch?.first
        val card = profileMatch?.second

        return contact.copy(
            networkId = onNetworkId ?: resolvedNetworkId ?: contact.networkId,
            online = card != null || onNetworkId != null,
            on4na = onNetworkId != null,
            liveCard = card,
        )
    }

    /** Move a phone-book contact from the visible main list into Secure storage. */
    fun moveToSecure(contact: ContactEntry, undercoverOffline: Boolean = true, secureOnly: Boolean = false) {
        // Stores the record first, so refreshPrivacyViews at the end already sees the contact as
        // Secure.
        secureStore.upsertContact(contact, undercoverOffline, secureOnly)
        // Takes recents linked by id, plus unlinked recents (null contactId) whose name equals the
        // contact's name.
        val moved = _recents.value.filter {
            it.contactId == contact.id || it.contactId == null && it.name == contact.name
        }
        secureStore.addRecents(moved)
        // The main recents store is rewritten only when something actually moved.
        if (moved.isNotEmpty()) {
            val movedIds = moved.map { it.id }.toSet()
            _recents.update { list -> list.filterNot { it.id in movedIds } }
            localStore.saveRecents(_recents.value)
        }
        // Drops the favourite, since toggleFavourite ignores private ids and could not remove it
        // later.
        if (contact.id in _favourites.value) {
            _favourites.update { it - contact.id }
            localStore.saveFavourites(_favourites.value)
        }
        refreshPrivacyViews()
    }

    /** Create a secure-only contact (not in Android contacts). */
    fun createSecureOnlyContact(name: String, phone: String, undercoverOffline: Boolean = true): ContactEntry {
        // networkId becomes the normalized phone, or null when the phone normalizes to blank.
        val normalized = normalize(phone)
        val contact = ContactEntry(
            id = "secure-${UUID.randomUUID()}",
            name = name.trim().ifBlank { "Secure contact" },
            phone = phone.trim(),
            phoneNumbers = listOf(phone.trim()),
            networkId = normalized.ifBlank { null },
        )
        secureStore.upsertContact(contact, undercoverOffline, secureOnly = true)
        refreshPrivacyViews()
        // Returns the enriched copy from the refreshed Secure list, or the raw entry if the
        // refresh did not produce it.
        return _privateContacts.value.firstOrNull { it.id == contact.id } ?: contact
    }

    /** Removes the contact from Secure storage only. */
    fun restoreFromSecure(contactId: String) {
        // After the refresh, a phone-book contact reappears in the main list and a secure-only
        // contact disappears entirely. Recents moved by moveToSecure stay in secure storage.
        secureStore.removeContact(contactId)
        refreshPrivacyViews()
    }

    fun setUndercoverOffline(contactId: String, enabled: Boolean) {
        secureStore.setUndercoverOffline(contactId, enabled)
        refreshPrivacyViews()
    }

    fun toggleFavourite(contactId: String) {
        // Secure contacts cannot become favourites; the call does nothing for them.
        if (secureStore.isPrivateContactId(contactId)) return
        _favourites.update { favs ->
            if (contactId in favs) favs - contactId else favs + contactId
        }
        localStore.saveFavourites(_favourites.value)
    }

    fun setRoutingPreference(preference: RoutingPreference) {
        _routingPreference.value = preference
    }

    /**
     * internetQuality is a fixed 90 when the contact is online and 0 otherwise. SIM counts as
     * available only if the caller allows it and the contact has a non-blank phone.
     */
    fun routesFor(contact: ContactEntry, simAvailable: Boolean = true): List<RouteOption> =
        SmartCallEngine.evaluate(
            isPeerOn4na = contact.on4na,
            peerReachableOnline = contact.online,
            simAvailable = simAvailable && contact.phone.isNotBlank(),
            pref = _routingPreference.value,
            internetQuality = if (contact.online) 90 else 0,
        )

    /**
     * Secure contacts get only an activity record in SecureStateStore, not a VoiceNote. Others get
     * a VoiceNote prepended to a newest-first list, skipped when messageId is already present and
     * capped at 200.
     */
    fun addVoiceNote(
        contactId: String,
        durationSeconds: Int,
        localPath: String?,
        status: String = "Sent",
        direction: Direction = Direction.OUTGOING,
        displayName: String = "",
        kind: VoiceMessageKind = VoiceMessageKind.NOTE,
        messageId: String = UUID.randomUUID().toString(),
        createdAt: Long = System.currentTimeMillis(),
    ) {
        if (secureStore.isPrivateContactId(contactId)) {
            val label = if (kind == VoiceMessageKind.VOICEMAIL) "Voicemail" else "Voice note"
            // Durations below one second are shown as one: 0 becomes 1 and formats as "Voice note
            // · 0:01".
            secureStore.addActivity(
                SecureActivityRecord(
                    messageId,
                    contactId,
                    "$label · ${formatDuration(durationSeconds.coerceAtLeast(1))}",
                    "Just now · $status",
                    HistoryType.VOICE,
                ),
            )
            return
        }
        _voiceNotes.update { notes ->
            if (notes.any { it.id == messageId }) return@update notes
            listOf(
                VoiceNote(
                    id = messageId,
                    contactId = contactId,
                    createdLabel = "Just now",
                    durationSeconds = durationSeconds.coerceAtLeast(1),
                    localPath = localPath,
                    status = status,
                    direction = direction,
                    displayName = displayName,
                    createdAt = createdAt,
                    kind = kind,
                )
            ).plus(notes).take(200)
        }
        localStore.saveVoiceNotes(_voiceNotes.value)
    }

    fun updateVoiceNoteStatus(messageId: String, status: String) {
        // Blank ids are ignored. changed stays false when no note matches or the status is already
        // equal, and then nothing is saved.
        if (messageId.isBlank()) return
        var changed = false
        _voiceNotes.update { notes ->
            notes.map { note ->
                if (note.id == messageId && note.status != status) {
                    changed = true
                    note.copy(status = status)
                } else {
                    note
                }
            }
        }
        if (changed) localStore.saveVoiceNotes(_voiceNotes.value)
    }

    /**
     * Resolves the sender by alias overlap, first among all phone-book entries and then among
     * Secure contacts. With no match it builds a remote-<normalized> contact marked online and
     * on4na.
     */
    fun addIncomingVoiceNote(
        fromNumber: String,
        fromName: String,
        durationSeconds: Int,
        localPath: String,
        kind: VoiceMessageKind = VoiceMessageKind.NOTE,
        messageId: String = UUID.randomUUID().toString(),
        createdAt: Long = System.currentTimeMillis(),
    ) {
        val normalized = normalize(fromNumber)
        val existing = allContacts.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        } ?: _privateContacts.value.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        }
        val contact = existing ?: ContactEntry(
            id = "remote-$normalized",
            name = fromName,
            phone = fromNumber,
            networkId = normalized,
            online = true,
            on4na = true,
        )
        // The new remote contact joins allContacts only for numbers not marked private. Either way
        // the note goes through addVoiceNote, which picks storage by contact id.
        if (existing == null && !secureStore.isPrivateNumber(fromNumber)) {
            allContacts = (allContacts + contact)
                .sortedWith(AddIncomingVoiceNoteComparator())
            refreshPrivacyViews()
        }
        addVoiceNote(contact.id, durationSeconds, localPath, "Received", Direction.INCOMING, fromName, kind, messageId, createdAt)
    }

    fun addCallSignal(
        contactId: String,
        text: String,
        direction: Direction,
        messageId: String = UUID.randomUUID().toString(),
        createdAt: Long = System.currentTimeMillis(),
        expiresAt: Long = createdAt + CALL_SIGNAL_TTL_MS,
    ) {
        // Signals whose expiry has already passed are dropped before anything is stored: one
        // created 25 hours ago with the default TTL expired an hour ago.
        if (expiresAt <= System.currentTimeMillis()) return
        // Secure contacts get an activity record labelled Sent or Received instead of a
        // CallSignalItem.
        if (secureStore.isPrivateContactId(contactId)) {
            secureStore.addActivity(
                SecureActivityRecord(
                    messageId,
                    contactId,
                    text,
                    "Just now · ${if (direction == Direction.OUTGOING) "Sent" else "Received"}",
                    HistoryType.SIGNAL,
                ),
            )
            return
        }
        // Prunes expired signals while adding, so even a repeated messageId, which returns the
        // pruned list, can shrink it. New signals go first and the list keeps at most 200.
        _callSignals.update { current ->
            val active = current.filter { it.active() }
            if (active.any { it.id == messageId }) return@update active
            listOf(
                CallSignalItem(
                    id = messageId,
                    contactId = contactId,
                    text = text,
                    direction = direction,
                    createdAt = createdAt,
                    expiresAt = expiresAt,
                ),
            ).plus(active).take(200)
        }
        localStore.saveCallSignals(_callSignals.value)
    }

    fun addIncomingCallSignal(
        fromNumber: String,
        fromName: String,
        text: String,
        messageId: String = UUID.randomUUID().toString(),
        createdAt: Long = System.currentTimeMillis(),
        expiresAt: Long = createdAt + CALL_SIGNAL_TTL_MS,
    ) {
        // Checked before the contact lookup, so an expired signal never creates a remote contact.
        if (expiresAt <= System.currentTimeMillis()) return
        val normalized = normalize(fromNumber)
        // Same sender resolution as addIncomingVoiceNote: phone-book entries, then Secure
        // contacts, else a remote-<normalized> entry.
        val existing = allContacts.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        } ?: _privateContacts.value.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        }
        val contact = existing ?: ContactEntry(
            id = "remote-$normalized",
            name = fromName,
            phone = fromNumber,
            networkId = normalized,
            online = true,
            on4na = true,
        )
        if (existing == null && !secureStore.isPrivateNumber(fromNumber)) {
            allContacts = (allContacts + contact)
                .sortedWith(AddIncomingCallSignalComparator())
            refreshPrivacyViews()
        }
        addCallSignal(contact.id, text, Direction.INCOMING, messageId, createdAt, expiresAt)
    }

    /**
     * Keeps one reminder per contact. It cancels every scheduled reminder for the contact using
     * the current list, then replaces it in the list, saves and schedules the new one. Cancelling
     * must read the list before the update, or the old reminders could no longer be found.
     */
    fun setCallReminder(contact: ContactEntry, dueAt: Long, priority: ReminderPriority, note: String) {
        CallReminderScheduler.let { scheduler ->
            _callReminders.value
                .filter { it.contactId == contact.id }
                .forEach { scheduler.cancel(getApplication(), it) }
        }
        val reminder = CallReminder(
            contactId = contact.id,
            contactName = contact.name,
            phoneNumber = contact.phone,
            dueAt = dueAt,
            priority = priority,
            note = note.trim(),
        )
        // The new reminder goes first and the list is capped at 200.
        _callReminders.update { list ->
            listOf(reminder).plus(list.filterNot { it.contactId == contact.id }).take(200)
        }
        localStore.saveCallReminders(_callReminders.value)
        CallReminderScheduler.schedule(getApplication(), reminder)
    }

    /**
     * Cancels first because the list is what identifies the reminders scheduled for this contact.
     */
    fun clearCallReminder(contactId: String) {
        _callReminders.value
            .filter { it.contactId == contactId }
            .forEach { CallReminderScheduler.cancel(getApplication(), it) }
        _callReminders.update { list -> list.filterNot { it.contactId == contactId } }
        localStore.saveCallReminders(_callReminders.value)
    }

    /**
     * Returns the one with the latest dueAt, or null when the contact has none.
     */
    fun reminderFor(contactId: String): CallReminder? =
        _callReminders.value.filter { it.contactId == contactId }.maxByOrNull { it.dueAt }

    /**
     * Purges first, which may write to storage, then returns the first active incoming signal.
     * Because addCallSignal prepends, this is the newest one it added.
     */
    fun incomingSignalFor(contactId: String): CallSignalItem? {
        purgeExpiredSignals()
        return _callSignals.value.firstOrNull { sig ->
            sig.contactId == contactId && sig.direction == Direction.INCOMING && sig.active()
        }
    }

    fun purgeExpiredSignals() {
        val active = _callSignals.value.filter { it.active() }
        // Comparing sizes means storage is rewritten only when at least one signal expired.
        if (active.size != _callSignals.value.size) {
            _callSignals.value = active
            localStore.saveCallSignals(active)
        }
    }

    /**
     * Either input may be null when the contact has no reminder or no active incoming signal;
     * higherPriority settles the pair.
     */
    fun bellPriorityFor(contactId: String): ReminderPriority? {
        val reminder = reminderFor(contactId)?.priority
        val signal = incomingSignalFor(contactId)
            ?.let { signalPriority(it.text) }
        return higherPriority(reminder, signal)
    }

    /**
     * Reloads both lists from storage and reapplies the Secure filter to the main list.
     */
    fun refreshRecents() {
        _recents.value = localStore.loadRecents()
            .filterNot { secureStore.isPrivateContactId(it.contactId) }
        _privateRecents.value = secureStore.privateRecents()
    }

    fun addCallRecord(peerNumber: String, peerName: String, outgoing: Boolean, missed: Boolean, durationSeconds: Int?) {
        // USSD and service codes are never recorded.
        if (isUssdServiceCode(peerNumber)) return
        val now = System.currentTimeMillis()
        val normalized = normalize(peerNumber)
        // Same alias lookup as the incoming handlers. allContacts also holds Secure phone-book
        // entries, so the check below tests both the number and the matched id.
        val contact = allContacts.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        } ?: _privateContacts.value.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        }
        val item = RecentCall(
            contactId = contact?.id,
            name = contact?.name ?: peerName,
            phoneNumber = peerNumber,
            timeLabel = formatExactCallTime(now),
            direction = if (outgoing) Direction.OUTGOING else Direction.INCOMING,
            missed = missed,
            routeLabel = "4NA · Internet",
            durationLabel = durationSeconds?.let(::formatDurationLong),
            recordedAt = now,
        )
        // Records for a private number or a Secure contact go only to SecureStateStore; the main
        // list and its store stay untouched.
        if (secureStore.isPrivateNumber(peerNumber) || contact?.let { secureStore.isPrivateContactId(it.id) } == true) {
            secureStore.addRecent(item)
            _privateRecents.value = secureStore.privateRecents()
            return
        }
        // Newest first, capped at 200.
        _recents.update { list -> (listOf(item) + list).take(200) }
        localStore.saveRecents(_recents.value)
    }

    fun addSimCallRecord(peerNumber: String, peerName: String) {
        if (isUssdServiceCode(peerNumber)) return
        val now = System.currentTimeMillis()
        val normalized = normalize(peerNumber)
        val contact = allContacts.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        } ?: _privateContacts.value.firstOrNull { contact ->
            contact.phoneNumbers.any { aliases(it).intersect(aliases(normalized)).isNotEmpty() }
        }
        // Always outgoing, never missed and without duration. The name comes from the matched
        // contact only for private numbers; otherwise the dialled peerName is kept.
        val item = RecentCall(
            contactId = contact?.id,
            name = if (secureStore.isPrivateNumber(peerNumber)) contact?.name ?: peerName else peerName,
            phoneNumber = peerNumber,
            timeLabel = formatExactCallTime(now),
            direction = Direction.OUTGOING,
            missed = false,
            routeLabel = "Mobile · SIM",
            durationLabel = null,
            recordedAt = now,
        )
        if (secureStore.isPrivateNumber(peerNumber) || contact?.let { secureStore.isPrivateContactId(it.id) } == true) {
            secureStore.addRecent(item)
            _privateRecents.value = secureStore.privateRecents()
            return
        }
        _recents.update { list -> (listOf(item) + list).take(200) }
        localStore.saveRecents(_recents.value)
    }

    /**
     * Secure contacts are answered from secure storage only. Otherwise signals come before voice
     * notes and calls, and only the first 10 are kept, so ten active signals hide all calls.
     */
    fun historyFor(contactId: String): List<ContactHistoryItem> {
        if (secureStore.isPrivateContactId(contactId)) return privateHistoryFor(contactId)
        val calls = _recents.value
            .filter { it.contactId == contactId }
            .map {
                // Records with recordedAt 0 or less keep their stored label instead of a
                // re-formatted time.
                val timeLabel = if (it.recordedAt > 0) formatExactCallTime(it.recordedAt) else it.timeLabel
                ContactHistoryItem(
                    title = if (it.missed) "Missed call" else it.routeLabel,
                    subtitle = listOfNotNull(timeLabel, it.durationLabel).joinToString(" · "),
                    type = if (it.missed) HistoryType.MISSED else HistoryType.CALL,
                )
            }
        val voice = _voiceNotes.value
            .filter { it.contactId == contactId }
            .map {
                ContactHistoryItem(
                    title = "Voice note · ${formatDuration(it.durationSeconds)}",
                    subtitle = "${formatExactCallTime(it.createdAt)} · ${it.status}",
                    type = HistoryType.VOICE,
                )
            }
        purgeExpiredSignals()
        val signals = _callSignals.value
            .filter { it.contactId == contactId && it.active() }
            .map {
                ContactHistoryItem(
                    title = it.text,
                    subtitle = "${it.createdLabel} · ${if (it.direction == Direction.OUTGOING) "Sent" else "Received"}",
                    type = HistoryType.SIGNAL,
                )
            }
        return (signals + voice + calls).take(10)
    }

    /**
     * Activity records precede calls, and the result stops at 12 items.
     */
    fun privateHistoryFor(contactId: String): List<ContactHistoryItem> {
        val secureActivity = secureStore.activities()
            .filter { it.contactId == contactId }
            .map { ContactHistoryItem(it.title, it.subtitle, it.type) }
        val secureCalls = secureStore.privateRecents()
            .filter { it.contactId == contactId }
            .map {
                ContactHistoryItem(
                    title = if (it.missed) "Missed call" else it.routeLabel,
                    subtitle = listOfNotNull(it.timeLabel, it.durationLabel).joinToString(" · "),
                    type = if (it.missed) HistoryType.MISSED else HistoryType.CALL,
                )
            }
        return (secureActivity + secureCalls).take(12)
    }

    /**
     * Takes whichever option evaluate lists first; null when the list is empty.
     */
    fun bestRouteFor(contact: ContactEntry): CallRoute? =
        routesFor(contact).firstOrNull()?.route

    /**
     * By default searches only the visible list. includePrivate searches allContacts, which
     * includes Secure phone-book entries, then the Secure list, deduplicated by id, and returns
     * the first alias match.
     */
    fun findByNumber(number: String, includePrivate: Boolean = false): ContactEntry? {
        val target = aliases(number)
        return (if (includePrivate) allContacts + _privateContacts.value else _contacts.value)
            .distinctBy { it.id }
            .firstOrNull { contact ->
                contact.phoneNumbers.any { aliases(it).intersect(target).isNotEmpty() }
            }
    }

    /**
     * Returns the normalized form, its digits and, for nine or more digits, the last nine.
     * Example: normalized digits 254712345678 and 0712345678 share 712345678. A number that
     * normalizes to blank gives an empty set and matches nothing.
     */
    private fun aliases(number: String): Set<String> {
        val normalized = normalize(number)
        val digits = normalized.filter(Char::isDigit)
        return buildSet {
            if (normalized.isNotBlank()) add(normalized)
            if (digits.isNotBlank()) add(digits)
            if (digits.length >= 9) add(digits.takeLast(9))
        }
    }

    private fun normalize(number: String): String = phoneNormalizer.normalizeForStorage(number)

    /** Dial pad USSD / service codes must never appear in call history. */
    private fun isUssdServiceCode(number: String): Boolean {
        // Only spaces are removed. "*144#" starts with "*" and "123#" ends with "#", so each
        // counts as a code; a plain number with neither sign does not.
        val t = number.trim().replace(" ", "")
        return t.startsWith("*") || t.endsWith("#") || (t.contains("*") && t.contains("#"))
    }

    private fun formatExactCallTime(at: Long): String {
        // Uses the device's default locale and time zone, so labels follow those settings.
        val fmt = SimpleDateFormat("dd MMM yyyy · HH:mm:ss", Locale.getDefault())
        return fmt.format(Date(at))
    }

    /**
     * Minutes and zero-padded seconds: 125 gives "2:05".
     */
    private fun formatDuration(seconds: Int): String =
        String.format("%d:%02d", seconds / 60, seconds % 60)

    /**
     * Whole minutes from 60 seconds up, dropping the remainder: 125 gives "2 min", 59 gives "59
     * sec".
     */
    private fun formatDurationLong(seconds: Int): String =
        if (seconds >= 60) "${seconds / 60} min" else "$seconds sec"
}
