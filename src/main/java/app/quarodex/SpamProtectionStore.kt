/*
 * Keeps spam-protection settings, a blocked-number list and a spam-report list in private
 * SharedPreferences, with both lists stored as JSON array strings. Each read parses the stored
 * array again, and each write rebuilds the whole array and applies it. Numbers are compared
 * through alias sets, so differently formatted forms of one number can match. Both lists keep the
 * newest entries first and are cut to 500.
 */
package app.quarodex

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class SpamProtectionStore(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun settings(): SpamSettings = SpamSettings(
        blockUnknownNumbers = prefs.getBoolean(KEY_BLOCK_UNKNOWN, false),
        silenceFailedVerification = prefs.getBoolean(KEY_SILENCE_FAILED_VERIFICATION, false),
        block4naActivity = prefs.getBoolean(KEY_BLOCK_4NA_ACTIVITY, true)
    )

    fun saveSettings(settings: SpamSettings) {
        prefs.edit()
            .putBoolean(KEY_BLOCK_UNKNOWN, settings.blockUnknownNumbers)
            .putBoolean(KEY_SILENCE_FAILED_VERIFICATION, settings.silenceFailedVerification)
            .putBoolean(KEY_BLOCK_4NA_ACTIVITY, settings.block4naActivity)
            .apply()
    }

    fun blocked(): List<BlockedCaller> = parseArray(KEY_BLOCKED).mapNotNull { item ->
        runCatching {
            BlockedCaller(
                id = item.optString("id").ifBlank { UUID.randomUUID().toString() },
                number = item.optString("number"),
                label = item.optString("label"),
                createdAt = item.optLong("createdAt", 0L)
            )
        }.getOrNull()
    }.filter { it.number.isNotBlank() }

    fun reports(): List<SpamReport> = parseArray(KEY_REPORTS).mapNotNull { item ->
        runCatching {
            SpamReport(
                id = item.optString("id").ifBlank { UUID.randomUUID().toString() },
                number = item.optString("number"),
                label = item.optString("label"),
                category = runCatching { SpamCategory.valueOf(item.optString("category")) }
                    .getOrDefault(SpamCategory.OTHER),
                createdAt = item.optLong("createdAt", 0L)
            )
        }.getOrNull()
    }.filter { it.number.isNotBlank() }

    fun isBlocked(raw: String): Boolean {
        val variants = aliases(raw)
        // With no digit or plus sign there are no aliases, so nothing can match.
        if (variants.isEmpty()) return false
        // Numbers match when they share any alias: "+44 7911 123456" and "07911123456" both yield
        // "911123456".
        return blocked().any { blocked -> aliases(blocked.number).any { it in variants } }
    }

    fun block(number: String, label: String = "") {
        val normalized = normalize(number)
        if (normalized.isBlank()) return
        val current = blocked().toMutableList()
        // When a stored entry shares an alias, only its label changes; the stored number and id
        // stay as they were.
        val existing = current.indexOfFirst { item -> aliases(item.number).intersect(aliases(normalized)).isNotEmpty() }
        val caller = BlockedCaller(number = normalized, label = label.trim())
        if (existing >= 0) {
            // A blank new label keeps the old one.
            current[existing] = current[existing].copy(label = label.trim().ifBlank { current[existing].label })
        } else {
            current.add(0, caller)
        }
        // New entries go to the front, so the 500 cap drops the oldest.
        saveBlocked(current.take(500))
    }

    fun unblock(number: String) {
        val targets = aliases(number)
        // Every entry that shares an alias is removed, which may be more than one.
        saveBlocked(blocked().filterNot { aliases(it.number).intersect(targets).isNotEmpty() })
    }

    fun report(number: String, label: String = "", category: SpamCategory) {
        val normalized = normalize(number)
        if (normalized.isBlank()) return
        val report = SpamReport(number = normalized, label = label.trim(), category = category)
        // Reports are not merged; each call adds one more, which raises reportCountFor for that
        // number.
        val next = (listOf(report) + reports()).take(500)
        val array = JSONArray(next.map { item ->
            JSONObject()
                .put("id", item.id)
                .put("number", item.number)
                .put("label", item.label)
                .put("category", item.category.name)
                .put("createdAt", item.createdAt)
        })
        prefs.edit().putString(KEY_REPORTS, array.toString()).apply()
    }

    fun reportCountFor(number: String): Int {
        val targets = aliases(number)
        return reports().count { aliases(it.number).intersect(targets).isNotEmpty() }
    }

    private fun saveBlocked(items: List<BlockedCaller>) {
        val array = JSONArray(items.map { item ->
            JSONObject()
                .put("id", item.id)
                .put("number", item.number)
                .put("label", item.label)
                .put("createdAt", item.createdAt)
        })
        prefs.edit().putString(KEY_BLOCKED, array.toString()).apply()
    }

    private fun parseArray(key: String): List<JSONObject> {
        val raw = prefs.getString(key, null) ?: return emptyList()
        val array = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        // Elements that are not JSON objects are skipped.
        return (0 until array.length()).mapNotNull { index -> array.optJSONObject(index) }
    }

    /**
     * " (555) 010-9999 " becomes "5550109999"; a plus sign is kept wherever it appears.
     */
    private fun normalize(value: String): String = value.trim().filter { it.isDigit() || it == '+' }

    // Forms a number is matched by: as normalized, digits only, and its last nine digits.
    private fun aliases(value: String): Set<String> {
        val normalized = normalize(value)
        val digits = normalized.filter { it.isDigit() }
        return buildSet {
            if (normalized.isNotBlank()) add(normalized)
            if (digits.isNotBlank()) add(digits)
            // Any two numbers that end in the same nine digits therefore match each other.
            if (digits.length >= 9) add(digits.takeLast(9))
        }
    }

    /**
     * These names are the stored keys, so renaming one leaves the data saved under the old key
     * unread.
     */
    companion object {
        private const val PREFS = "4na_spam_protection"
        private const val KEY_BLOCK_UNKNOWN = "block_unknown"
        private const val KEY_SILENCE_FAILED_VERIFICATION = "silence_failed_verification"
        private const val KEY_BLOCK_4NA_ACTIVITY = "block_4na_activity"
        private const val KEY_BLOCKED = "blocked"
        private const val KEY_REPORTS = "reports"
    }
}
