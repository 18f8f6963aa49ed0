/*
 * Keeps chat sessions and named cases as JSON array strings in one private SharedPreferences file.
 * Every change reads the whole list, edits it in memory and writes the whole list back. Saving
 * keeps the 40 most recently updated sessions and the first 30 cases. A load that fails to parse
 * gives an empty list. Sessions point to cases only through a caseId string.
 */
package app.quarodex

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class FourNaIntelligenceStore(context: Context) {
    /**
     * The application context is used, so the store does not hold on to the context it was given.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("4na_intelligence_history_v1", Context.MODE_PRIVATE)

    fun loadSessions(): List<FourNaChatSession> {
        // Any parse failure of the stored string makes this return an empty list. Entries that are
        // not objects are skipped, and blank turns are dropped.
        return runCatching {
            val array = JSONArray(prefs.getString(KEY_SESSIONS, "[]") ?: "[]")
            buildList {
                for (index in 0 until array.length()) {
                    val sessionJson = array.optJSONObject(index) ?: continue
                    val turnsJson = sessionJson.optJSONArray("turns") ?: JSONArray()
                    val turns = buildList {
                        for (turnIndex in 0 until turnsJson.length()) {
                            val turnJson = turnsJson.optJSONObject(turnIndex) ?: continue
                            val text = turnJson.optString("text").trim()
                            if (text.isNotBlank()) {
                                add(
                                    FourNaDialogueTurn(
                                        fromUser = turnJson.optBoolean("fromUser"),
                                        text = text,
                                    )
                                )
                            }
                        }
                    }
                    add(
                        FourNaChatSession(
                            id = sessionJson.optString("id").ifBlank { UUID.randomUUID().toString() },
                            title = sessionJson.optString("title", "New chat").ifBlank { "New chat" },
                            turns = turns.takeLast(80),
                            updatedAt = sessionJson.optLong("updatedAt", System.currentTimeMillis()),
                            caseId = sessionJson.optString("caseId").takeIf { it.isNotBlank() },
                        )
                    )
                }
            }.sortedByDescending { it.updatedAt }
        }.getOrDefault(emptyList())
    }

    fun createSession(caseId: String? = null): FourNaChatSession {
        val session = FourNaChatSession(caseId = caseId)
        // Where the new session sits in this list does not matter, because saveSessions re-sorts
        // by updatedAt and then drops all but 40.
        saveSessions(listOf(session) + loadSessions())
        return session
    }

    /**
     * Acts as an upsert. An unknown id creates a session with that id. The title comes from the
     * first user turn, or else stays as it was.
     */
    fun saveTurns(sessionId: String, turns: List<FourNaDialogueTurn>): FourNaChatSession {
        val sessions = loadSessions()
        val current = sessions.firstOrNull { it.id == sessionId } ?: FourNaChatSession(id = sessionId)
        val title = deriveTitle(turns) ?: current.title
        val updated = current.copy(
            title = title,
            turns = turns.takeLast(80),
            updatedAt = System.currentTimeMillis(),
        )
        // The old copy is removed, so only the updated one is written.
        val merged = listOf(updated) + sessions.filterNot { it.id == sessionId }
        saveSessions(merged)
        return updated
    }

    /**
     * An unknown id leaves the list unchanged, but it is still rewritten.
     */
    fun deleteSession(sessionId: String) {
        saveSessions(loadSessions().filterNot { it.id == sessionId })
    }

    fun loadCases(): List<FourNaCase> {
        return runCatching {
            val array = JSONArray(prefs.getString(KEY_CASES, "[]") ?: "[]")
            buildList {
                for (index in 0 until array.length()) {
                    val json = array.optJSONObject(index) ?: continue
                    val title = json.optString("title").trim()
                    // Cases with blank titles are dropped when read.
                    if (title.isBlank()) continue
                    add(
                        FourNaCase(
                            id = json.optString("id").ifBlank { UUID.randomUUID().toString() },
                            title = title,
                            createdAt = json.optLong("createdAt", System.currentTimeMillis()),
                        )
                    )
                }
            }.sortedByDescending { it.createdAt }
        }.getOrDefault(emptyList())
    }

    /**
     * Returns null for a blank title. Matching ignores case, so "  Budget " returns an existing
     * "budget" case and writes nothing.
     */
    fun createCase(title: String): FourNaCase? {
        val cleanTitle = title.trim()
        if (cleanTitle.isBlank()) return null
        val cases = loadCases()
        cases.firstOrNull { it.title.equals(cleanTitle, ignoreCase = true) }?.let { return it }
        val newCase = FourNaCase(title = cleanTitle)
        // saveCases does not sort, so the new case stays first and the 31st case onward is lost.
        saveCases(listOf(newCase) + cases)
        return newCase
    }

    /**
     * Returns null if the session is missing. A null caseId detaches the session, and the caseId
     * is not checked against the stored cases.
     */
    fun assignSessionToCase(sessionId: String, caseId: String?): FourNaChatSession? {
        val sessions = loadSessions()
        val current = sessions.firstOrNull { it.id == sessionId } ?: return null
        val updated = current.copy(caseId = caseId, updatedAt = System.currentTimeMillis())
        saveSessions(listOf(updated) + sessions.filterNot { it.id == sessionId })
        return updated
    }

    /**
     * distinctBy keeps the first copy of each id, and sessions past the 40 most recent are removed
     * from storage.
     */
    private fun saveSessions(sessions: List<FourNaChatSession>) {
        val array = JSONArray()
        sessions
            .distinctBy { it.id }
            .sortedByDescending { it.updatedAt }
            .take(40)
            .forEach { session ->
                array.put(
                    JSONObject().apply {
                        put("id", session.id)
                        put("title", session.title)
                        put("turns", JSONArray().apply {
                            session.turns.takeLast(80).forEach { turn ->
                                put(
                                    JSONObject().apply {
                                        put("fromUser", turn.fromUser)
                                        put("text", turn.text)
                                    }
                                )
                            }
                        })
                        put("updatedAt", session.updatedAt)
                        put("caseId", session.caseId ?: "")
                    }
                )
            }
        // apply() updates the in-memory preferences at once, so the next load sees this write even
        // before it reaches disk.
        prefs.edit().putString(KEY_SESSIONS, array.toString()).apply()
    }

    private fun saveCases(cases: List<FourNaCase>) {
        val array = JSONArray()
        cases
            .distinctBy { it.id }
            .take(30)
            .forEach { item ->
                array.put(
                    JSONObject().apply {
                        put("id", item.id)
                        put("title", item.title)
                        put("createdAt", item.createdAt)
                    }
                )
            }
        prefs.edit().putString(KEY_CASES, array.toString()).apply()
    }

    /**
     * Collapses whitespace runs into one space. A 50-character first question becomes its first 42
     * characters plus "…".
     */
    private fun deriveTitle(turns: List<FourNaDialogueTurn>): String? {
        val firstUserText = turns.firstOrNull { it.fromUser && it.text.isNotBlank() }?.text?.trim()
            ?: return null
        val compact = firstUserText.replace(Regex("\\s+"), " ")
        return if (compact.length > 42) "${compact.take(42)}…" else compact
    }

    private companion object {
        /**
         * Both keys live in the same preference file.
         */
        const val KEY_SESSIONS = "sessions"
        const val KEY_CASES = "cases"
    }
}
