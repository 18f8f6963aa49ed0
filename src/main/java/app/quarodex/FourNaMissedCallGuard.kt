package app.quarodex

import android.content.Context

/**
 * Records each missed 4NA call once, whether it arrives on the socket (missed:call) or by push
 * (missed_call). A call that was answered, rejected or ended is suppressed and is never claimed.
 */
object FourNaMissedCallGuard {
    private const val PREFS = "fourna_missed_call_guard"
    private const val MAX_IDS = 200

    /** True only for the first claim of [callId], and only when it was not suppressed before. */
    fun claim(context: Context, callId: String): Boolean {
        if (callId.isBlank()) return false
        val handled = handledIds(context)
        if (callId in handled) return false
        save(context, handled + callId)
        return true
    }

    /** Marks [callId] as handled, so a later missed-call event for it is ignored. */
    fun suppress(context: Context, callId: String) {
        if (callId.isBlank()) return
        val handled = handledIds(context)
        if (callId !in handled) save(context, handled + callId)
    }

    private fun handledIds(context: Context): List<String> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("handled", "")
            .orEmpty()
            .split('\n')
            .filter { it.isNotBlank() }

    // Keeps the newest MAX_IDS ids, one per line, oldest first.
    private fun save(context: Context, ids: List<String>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString("handled", ids.takeLast(MAX_IDS).joinToString("\n")).apply()
    }
}
