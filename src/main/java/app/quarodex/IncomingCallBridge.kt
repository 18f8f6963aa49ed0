/*
 * Passes incoming-call data from a push to the call screen through a private SharedPreferences
 * file that holds at most one call. The map overload of save checks the data and fills in defaults
 * before writing. fromIntent builds the same call from intent extras. load returns the stored call
 * only while it is fresh, and clear erases it, optionally only when it matches a given call id.
 */
package app.quarodex

import android.content.Context
import android.content.Intent

object IncomingCallBridge {
    private const val PREF = "4na_incoming_push"
    /**
     * 90 000 ms, which is 90 s; a stored call older than this is treated as stale.
     */
    private const val MAX_AGE_MS = 90_000L

    fun save(context: Context, call: PushIncomingCall) {
        // Each save overwrites every key of the previous call; apply writes the data
        // asynchronously.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString("callId", call.callId)
            .putString("from", call.from)
            .putString("displayName", call.displayName)
            .putString("priority", call.priority)
            .putString("signal", call.signal)
            .putLong("receivedAt", call.receivedAt)
            .apply()
    }

    fun save(context: Context, data: Map<String, String>) {
        val callId = data["callId"].orEmpty()
        val from = data["from"].orEmpty()
        // A push lacking callId or from is dropped, and any call already stored stays as it was.
        if (from.isBlank() || callId.isBlank()) return
        save(
            context,
            PushIncomingCall(
                callId = callId,
                from = from,
                displayName = data["displayName"].orEmpty().ifBlank { from },
                priority = data["priority"].orEmpty().ifBlank { "NORMAL" },
                signal = data["signal"].orEmpty(),
            )
        )
    }

    fun fromIntent(intent: Intent?): PushIncomingCall? {
        val callId = intent?.getStringExtra("callId").orEmpty()
        val from = intent?.getStringExtra("from").orEmpty()
        if (callId.isBlank() || from.isBlank()) return null
        return PushIncomingCall(
            callId = callId,
            from = from,
            displayName = intent?.getStringExtra("displayName").orEmpty().ifBlank { from },
            priority = intent?.getStringExtra("priority").orEmpty().ifBlank { "NORMAL" },
            signal = intent?.getStringExtra("signal").orEmpty(),
        )
    }

    fun load(context: Context): PushIncomingCall? {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val callId = prefs.getString("callId", "").orEmpty()
        val from = prefs.getString("from", "").orEmpty()
        val receivedAt = prefs.getLong("receivedAt", 0L)
        // Example: with receivedAt 100 000 and now 191 000, the age is 91 000, which exceeds 90
        // 000, so the data is cleared and null is returned. An age of exactly 90 000 still passes,
        // and a missing or zero timestamp clears the data.
        if (callId.isBlank() || from.isBlank() || receivedAt <= 0L ||
            System.currentTimeMillis() - receivedAt > MAX_AGE_MS
        ) {
            clear(context)
            return null
        }
        return PushIncomingCall(
            callId = callId,
            from = from,
            displayName = prefs.getString("displayName", from).orEmpty().ifBlank { from },
            priority = prefs.getString("priority", "NORMAL").orEmpty().ifBlank { "NORMAL" },
            signal = prefs.getString("signal", "").orEmpty(),
            receivedAt = receivedAt,
        )
    }

    fun clear(context: Context, callId: String? = null) {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // With a callId, clearing happens only when the stored id matches or is blank; for
        // example, stored "c1" survives clear(ctx, "c2"). A null or blank callId clears
        // unconditionally.
        if (!callId.isNullOrBlank()) {
            val saved = prefs.getString("callId", "").orEmpty()
            if (saved.isNotBlank() && saved != callId) return
        }
        prefs.edit().clear().apply()
    }
}
