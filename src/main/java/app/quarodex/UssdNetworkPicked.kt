/*
 * Handles a network picked in the USSD hub: it closes the hub, remembers the network for a pending
 * call back and switches to the contacts tab.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class UssdNetworkPicked(
    private val showUssdHub: MutableState<Boolean>,
    private val pendingCallBackNetwork: MutableState<UssdNetwork?>,
    private val tab: MutableState<Tab>
) : (UssdNetwork) -> Unit {
    override fun invoke(network: UssdNetwork) {
        showUssdHub.value = false
        pendingCallBackNetwork.value = network
        tab.value = Tab.CONTACTS
    }
}
