/*
 * Holds profile and server settings, with quick checks on required identity fields and the server
 * scheme.
 */
package app.quarodex.core.realtime

data class AppConfig(
  val displayName: String,
  val userId: String,
  val serverUrl: String = AppConfigStore.PRODUCTION_SERVER_URL,
  val linkedNumbers: List<String> = emptyList()
) {
  val isValid: Boolean
    get() = displayName.isNotBlank() && userId.isNotBlank()

  val hasServer: Boolean
    get() = serverUrl.startsWith("http://") || serverUrl.startsWith("https://")
}
