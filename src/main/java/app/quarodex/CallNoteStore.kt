/*
 * Stores call notes as one JSON array string in private SharedPreferences, newest first and capped
 * at 250 entries. Notes are keyed by the peer number normalized for storage. If normalization
 * yields blank, the trimmed raw number is used instead. Each save reads the whole list, prepends
 * the new note and rewrites the array. latestFor relies on this newest-first order.
 */
package app.quarodex

import android.content.Context
import android.content.SharedPreferences

import app.quarodex.core.telecom.PhoneNumberNormalizer

import org.json.JSONArray
import org.json.JSONObject

class CallNoteStore(context: Context) {
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("4na_call_notes_v1", Context.MODE_PRIVATE)
    private val normalizer = PhoneNumberNormalizer(appContext)

    fun save(peerNumber: String, peerName: String, text: String): CallNote? {
        val clean = text.trim()
        // Text that is blank after trimming is not stored, and the caller gets null.
        if (clean.isBlank()) return null
        val key = key(peerNumber)
        val note = CallNote(
            peerKey = key,
            peerName = peerName.trim().ifBlank { peerNumber },
            text = clean,
        )
        val next = buildList {
            add(note)
            addAll(loadAll())
        }.take(250)
        prefs.edit()
            .putString("notes", JSONArray(next.map { it.toJson() }).toString())
            .apply()
        return note
    }

    fun latestFor(peerNumber: String): CallNote? {
        val key = key(peerNumber)
        // A blank key returns null, so a blank number never matches notes stored under an empty
        // key.
        if (key.isBlank()) return null
        // The first match is the most recent note, because save always prepends.
        return loadAll().firstOrNull { it.peerKey == key }
    }

    fun all(): List<CallNote> = loadAll()

    private fun key(raw: String): String = normalizer.normalizeForStorage(raw).ifBlank { raw.trim() }

    private fun loadAll(): List<CallNote> {
        return runCatching {
            val array = JSONArray(prefs.getString("notes", "[]") ?: "[]")
            buildList {
                for (index in 0 until array.length()) {
                    // Entries that are not JSON objects are skipped rather than failing the load.
                    val item = array.optJSONObject(index) ?: continue
                    add(
                        CallNote(
                            id = item.optString("id"),
                            peerKey = item.optString("peerKey"),
                            peerName = item.optString("peerName"),
                            text = item.optString("text"),
                            createdAt = item.optLong("createdAt"),
                        )
                    )
                }
            }
        }.getOrElse { emptyList() }
    }

    private fun CallNote.toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("peerKey", peerKey)
        put("peerName", peerName)
        put("text", text)
        put("createdAt", createdAt)
    }
}
