/*
 * Builds a list key such as network_42 for service id 42.
 */
package app.quarodex

internal object UssdHubNetworkKey : Function1<UssdService, String> {
  override fun invoke(it: UssdService): String {
    return "network_${it.id}"
  }
}
