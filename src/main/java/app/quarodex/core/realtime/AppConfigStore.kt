/*
 * Persists AppConfig in private shared preferences and rebuilds it on load, cleaning values on
 * both paths. Saving trims the display name, passes userId and linked numbers through normalize,
 * and replaces a blank server with the production URL. Writes use apply, so they finish
 * asynchronously.
 */
package app.quarodex.core.realtime

import android.content.Context

class AppConfigStore(context: Context) {
  private val prefs = context.getSharedPreferences("4na_config", Context.MODE_PRIVATE)

  fun load(): AppConfig {
    val savedServer = prefs.getString("server_url", PRODUCTION_SERVER_URL)
      .orEmpty()
      .trim()
    return AppConfig(
      displayName = prefs.getString("display_name", "").orEmpty(),
      userId = prefs.getString("user_id", "").orEmpty(),
      // With no saved server, the app starts out pointing at production.
      serverUrl = savedServer.ifBlank { PRODUCTION_SERVER_URL },
      linkedNumbers = prefs.getStringSet("linked_numbers", emptySet()).orEmpty()
        .map(::normalize)
        .filter { it.isNotBlank() }
        .distinct()
        .sorted()
    )
  }

  fun save(config: AppConfig) {
    prefs.edit()
      .putString("display_name", config.displayName.trim())
      .putString("user_id", normalize(config.userId))
      .putString("server_url", config.serverUrl.trim().ifBlank { PRODUCTION_SERVER_URL })
      .putStringSet(
        "linked_numbers",
        config.linkedNumbers.map(::normalize).filter { it.isNotBlank() }.toSet()
      )
      .apply()
  }

  fun saveServer(url: String) {
    prefs.edit()
      .putString("server_url", url.trim().ifBlank { PRODUCTION_SERVER_URL })
      .apply()
  }

  fun clearServer() {
    prefs.edit()
      .putString("server_url", PRODUCTION_SERVER_URL)
      .apply()
  }

  /**
   * Removes every key, so the next load returns a blank identity and the production server.
   */
  fun clear() {
    prefs.edit().clear().apply()
  }

  companion object {
    const val PRODUCTION_SERVER_URL = "https://203.0.113.10:3000"
    /**
     * Keeps letters, digits, '+', '-' and '_': " +1 (555) 010-2030 " becomes "+1555010-2030".
     */
    fun normalize(value: String): String =
      value.trim().filter { it.isLetterOrDigit() || it == '+' || it == '-' || it == '_' }
  }
}
