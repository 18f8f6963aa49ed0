package app.quarodex.core.realtime

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

public class LiveCardStore(context: Context) {
    private val prefs = context.getSharedPreferences("4na_live_card", Context.MODE_PRIVATE)

    /** Returns the persisted card, or a fresh one if none can be read. The user id always
     *  comes from the config, and a blank stored display name falls back to the config's. */
    public fun load(config: AppConfig): LiveCard {
        // A missing key and unparsable JSON both give null, so load falls back to a fresh card
        // instead of throwing.
        val stored = prefs.getString("card", null)?.let {
            runCatching { LiveCard.fromJson(JSONObject(it)) }.getOrNull()
        }
        val base = stored ?: LiveCard(userId = config.userId, displayName = config.displayName)
        return base.copy(
            userId = config.userId,
            displayName = stored?.displayName?.takeIf(String::isNotBlank) ?: config.displayName,
        )
    }

    public fun save(card: LiveCard) {
        // The whole card replaces the stored one; apply() writes to disk asynchronously.
        prefs.edit().putString("card", card.toJson().toString()).apply()
    }
}
