/*
 * Describes one USSD provider choice with its id, label, dial code and network.
 */
package app.quarodex

internal data class FourNaProviderRoute(
    val id: String,
    val label: String,
    val entryCode: String,
    val network: UssdNetwork = UssdNetwork.ANY,
)
