/*
 * Decides whether an incoming-call notification for a call id should be shown, using two string
 * sets, "shown" and "ended", kept in one private SharedPreferences file. shouldSurfaceIncoming
 * records a first sighting in "shown" and refuses repeats. markEnded and its three aliases move an
 * id into "ended" and cancel its notification. Both sets are cut to MAX_IDS entries on save.
 */
package app.quarodex

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object FourNaCallEventDeduper {
    private const val PREFS = "fourna_call_event_dedupe"
    private const val MAX_IDS = 200

    /**
     * Prevent duplicates/replays and stale incoming-call notifications
     * after a call has been answered, rejected, missed, or cancelled.
     */
    fun shouldSurfaceIncoming(
        context: Context,
        callId: String,
        eventEpochMs: Long? = null,
        maxAgeMs: Long = 90_000L,
    ): Boolean {
        // A blank id cannot be tracked, so it always surfaces.
        if (callId.isBlank()) return true
        val now = System.currentTimeMillis()
        // With the default 90000 ms, an event sent at now−100000 is stale, so it is marked ended
        // and hidden. A null or non-positive time skips this age check.
        if (eventEpochMs != null && eventEpochMs > 0L && now - eventEpochMs > maxAgeMs) {
            markEnded(context, callId)
            return false
        }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ended = prefs.getStringSet("ended", emptySet()) ?: emptySet()
        if (ended.contains(callId)) return false
        val shown = (prefs.getStringSet("shown", emptySet()) ?: emptySet()).toMutableSet()
        if (shown.contains(callId)) return false
        shown.add(callId)
        saveTrimmed(context, "shown", shown)
        return true
    }

    fun markAnswered(context: Context, callId: String) = markEnded(context, callId)
    fun markRejected(context: Context, callId: String) = markEnded(context, callId)
    fun markMissed(context: Context, callId: String) = markEnded(context, callId)

    fun markEnded(context: Context, callId: String) {
        if (callId.isBlank()) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ended = (prefs.getStringSet("ended", emptySet()) ?: emptySet()).toMutableSet()
        ended.add(callId)
        saveTrimmed(context, "ended", ended)
        val shown = (prefs.getStringSet("shown", emptySet()) ?: emptySet()).toMutableSet()
        shown.remove(callId)
        prefs.edit().putStringSet("shown", shown).apply()

        runCatching {
            // Cancels the notification posted under the id's hash code, and ignores any failure.
            NotificationManagerCompat.from(context).cancel(callId.hashCode())
        }
    }

    private fun saveTrimmed(context: Context, key: String, values: Set<String>) {
        // Keeps at most MAX_IDS entries, taken from the end of the set's iteration order.
        val trimmed = values.toList().takeLast(MAX_IDS).toSet()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putStringSet(key, trimmed).apply()
    }
}
