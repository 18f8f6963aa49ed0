/*
 * Keeps favourites, recent calls, voice notes, call signals, reminders and short string lists in
 * one private SharedPreferences file, with each key holding a JSON array serialized to a string.
 * Every load re-reads and re-parses its key, and there is no in-memory cache. Decoding is lenient:
 * bad entries are dropped and missing fields fall back to defaults. Every save replaces the whole
 * array for its key. recordMissedInternetCall is the one read-modify-write path, and it goes
 * through loadRecents and saveRecents.
 */
package app.quarodex

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class LocalStateStore(context: Context) {
    /**
     * Each key below maps to a JSON array string, and a key that has never been written reads as
     * an empty array through jsonArray.
     */
    private val prefs = context.getSharedPreferences("4na_local_state_v1", Context.MODE_PRIVATE)

    /**
     * Blank entries are filtered out and duplicates collapse into the set.
     */
    fun loadFavourites(): Set<String> = jsonArray("favourites").toStringSet()

    fun saveFavourites(items: Set<String>) = put("favourites", JSONArray(items.toList()).toString())

    /**
     * Array elements that are not objects are skipped by objects(), and an entry whose
     * construction throws becomes null and is dropped, so one bad record does not lose the rest.
     */
    fun loadRecents(): List<RecentCall> = jsonArray("recents").objects().mapNotNull { json ->
        runCatching {
            val recordedAt = json.optLong("recordedAt", 0L)
            // If recordedAt is positive, the label is rebuilt from it in the device locale.
            // Otherwise the stored label is used, with "Just now" turned into "Earlier" because a
            // relative label no longer holds after reload. A record with no timestamp and no label
            // shows "Previously".
            val normalizedTime = when {
                recordedAt > 0L -> java.text.SimpleDateFormat("dd MMM yyyy · HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(recordedAt))
                json.optString("timeLabel", "Previously") == "Just now" -> "Earlier"
                else -> json.optString("timeLabel", "Previously")
            }
            RecentCall(
                id = json.optString("id"),
                contactId = json.optString("contactId").ifBlank { null },
                name = json.optString("name"),
                phoneNumber = json.optString("phoneNumber"),
                timeLabel = normalizedTime,
                direction = enumValueOr(Direction.OUTGOING, json.optString("direction")),
                missed = json.optBoolean("missed", false),
                routeLabel = json.optString("routeLabel"),
                durationLabel = json.optString("durationLabel").ifBlank { null },
                recordedAt = recordedAt
            )
        }.getOrNull()
    }

    /**
     * Only the first 200 items are written. A null contactId or durationLabel is stored as an
     * empty string, and loadRecents maps it back to null through ifBlank.
     */
    fun saveRecents(items: List<RecentCall>) = put(
        "recents",
        JSONArray(items.take(200).map {
            JSONObject().apply {
                put("id", it.id)
                put("contactId", it.contactId ?: "")
                put("name", it.name)
                put("phoneNumber", it.phoneNumber)
                put("timeLabel", it.timeLabel)
                put("direction", it.direction.name)
                put("missed", it.missed)
                put("routeLabel", it.routeLabel)
                put("durationLabel", it.durationLabel ?: "")
                put("recordedAt", it.recordedAt)
            }
        }).toString()
    )

    /**
     * The lock covers load, check and save only among calls to this method on this instance. Other
     * callers of saveRecents are not serialized with it.
     */
    @Synchronized
    fun recordMissedInternetCall(callId: String, from: String, displayName: String, recordedAt: Long = System.currentTimeMillis()) {
        // A call without an id or caller number is ignored.
        if (callId.isBlank() || from.isBlank()) return
        val current = loadRecents()
        // Duplicate ids are rejected, so recording the same call twice adds one entry.
        if (current.any { it.id == callId }) return
        val recent = RecentCall(
            id = callId,
            contactId = null,
            name = displayName.ifBlank { from },
            phoneNumber = from,
            timeLabel = java.text.SimpleDateFormat("dd MMM yyyy · HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(recordedAt)),
            direction = Direction.INCOMING,
            missed = true,
            routeLabel = "4NA · Internet",
            durationLabel = null,
            recordedAt = recordedAt
        )
        // The new call goes first, so the list stays newest-first. At 200 entries, the oldest one
        // drops off the end.
        saveRecents((listOf(recent) + current).take(200))
    }

    fun loadVoiceNotes(): List<VoiceNote> = jsonArray("voiceNotes").objects().mapNotNull { json ->
        runCatching {
            VoiceNote(
                id = json.optString("id"),
                contactId = json.optString("contactId"),
                createdLabel = json.optString("createdLabel", "Previously").let { if (it == "Just now") "Earlier" else it },
                durationSeconds = json.optInt("durationSeconds", 1),
                localPath = json.optString("localPath").ifBlank { null },
                status = json.optString("status", "Saved"),
                direction = enumValueOr(Direction.OUTGOING, json.optString("direction")),
                displayName = json.optString("displayName"),
                createdAt = json.optLong("createdAt", 0L),
                kind = enumValueOr(VoiceMessageKind.NOTE, json.optString("kind"))
            )
        }.getOrNull()
    }

    /**
     * A null localPath is written as an empty string and read back as null.
     */
    fun saveVoiceNotes(items: List<VoiceNote>) = put(
        "voiceNotes",
        JSONArray(items.take(200).map {
            JSONObject().apply {
                put("id", it.id)
                put("contactId", it.contactId)
                put("createdLabel", it.createdLabel)
                put("durationSeconds", it.durationSeconds)
                put("localPath", it.localPath ?: "")
                put("status", it.status)
                put("direction", it.direction.name)
                put("displayName", it.displayName)
                put("createdAt", it.createdAt)
                put("kind", it.kind.name)
            }
        }).toString()
    )


    /**
     * Expiry is checked against the clock at load time. A missing expiresAt reads as 0, so that
     * entry is always dropped. Expired entries stay in storage until the next save overwrites the
     * array.
     */
    fun loadCallSignals(): List<CallSignalItem> = jsonArray("callSignals").objects().mapNotNull { json ->
        runCatching {
            CallSignalItem(
                id = json.optString("id"),
                contactId = json.optString("contactId"),
                text = json.optString("text"),
                direction = enumValueOr(Direction.OUTGOING, json.optString("direction")),
                createdLabel = json.optString("createdLabel", "Previously"),
                createdAt = json.optLong("createdAt", 0L),
                expiresAt = json.optLong("expiresAt", 0L)
            )
        }.getOrNull()
    }.filter { it.expiresAt > System.currentTimeMillis() }

    fun saveCallSignals(items: List<CallSignalItem>) = put(
        "callSignals",
        JSONArray(items.take(200).map {
            JSONObject().apply {
                put("id", it.id)
                put("contactId", it.contactId)
                put("text", it.text)
                put("direction", it.direction.name)
                put("createdLabel", it.createdLabel)
                put("createdAt", it.createdAt)
                put("expiresAt", it.expiresAt)
            }
        }).toString()
    )

    /**
     * Reminders whose dueAt is missing or not positive are discarded on load. An unknown priority
     * becomes AMBER.
     */
    fun loadCallReminders(): List<CallReminder> = jsonArray("callReminders").objects().mapNotNull { json ->
        runCatching {
            CallReminder(
                id = json.optString("id"),
                contactId = json.optString("contactId"),
                contactName = json.optString("contactName"),
                phoneNumber = json.optString("phoneNumber"),
                dueAt = json.optLong("dueAt", 0L),
                priority = enumValueOr(ReminderPriority.AMBER, json.optString("priority")),
                note = json.optString("note")
            )
        }.getOrNull()
    }.filter { it.dueAt > 0L }

    fun saveCallReminders(items: List<CallReminder>) = put(
        "callReminders",
        JSONArray(items.take(200).map {
            JSONObject().apply {
                put("id", it.id)
                put("contactId", it.contactId)
                put("contactName", it.contactName)
                put("phoneNumber", it.phoneNumber)
                put("dueAt", it.dueAt)
                put("priority", it.priority.name)
                put("note", it.note)
            }
        }).toString()
    )

    fun loadUssdFavourites(): Set<String> = jsonArray("ussdFavourites").toStringSet()
    fun saveUssdFavourites(items: Set<String>) = put("ussdFavourites", JSONArray(items.toList()).toString())

    fun loadUssdRecents(): List<String> = jsonArray("ussdRecents").let { array ->
        (0 until array.length()).map { index -> array.optString(index) }.filter { it.isNotBlank() }
    }
    /**
     * Only the first 30 entries are kept, in the given order, and duplicates are not removed.
     */
    fun saveUssdRecents(items: List<String>) = put("ussdRecents", JSONArray(items.take(30)).toString())

    fun loadEMoneyBankShortcuts(): List<String> = jsonArray("eMoneyBankShortcuts").let { array ->
        (0 until array.length()).map { index -> array.optString(index) }.filter { it.isNotBlank() }
    }
    /**
     * distinct runs before take, so up to 8 unique shortcuts are saved, in order of first
     * appearance. For example, [A, A, B] is saved as [A, B].
     */
    fun saveEMoneyBankShortcuts(items: List<String>) = put("eMoneyBankShortcuts", JSONArray(items.distinct().take(8)).toString())

    /**
     * A missing key reads as "[]", and unparsable text yields an empty array, so loads never fail
     * on corrupt storage.
     */
    private fun jsonArray(key: String): JSONArray = runCatching { JSONArray(prefs.getString(key, "[]") ?: "[]") }.getOrElse { JSONArray() }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * load right after a save sees the new value.
     */
    private fun put(key: String, value: String) { prefs.edit().putString(key, value).apply() }
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
    /**
     * optString converts non-string elements to text, and blank results are filtered out.
     */
    private fun JSONArray.toStringSet(): Set<String> = (0 until length()).map { optString(it) }.filter { it.isNotBlank() }.toSet()
    /**
     * enumValueOf throws on an unknown or empty name, and the fallback is returned instead. For
     * example, "INCOMING" gives INCOMING, while "" gives the fallback.
     */
    private inline fun <reified T : Enum<T>> enumValueOr(fallback: T, value: String): T = runCatching { enumValueOf<T>(value) }.getOrDefault(fallback)
}
