/*
 * Builds a list key such as universal_42 for service id 42.
 */
package app.quarodex

internal object UssdHubUniversalKey : Function1<UssdService, String> {
  override fun invoke(it: UssdService): String {
    return "universal_${it.id}"
  }
}
