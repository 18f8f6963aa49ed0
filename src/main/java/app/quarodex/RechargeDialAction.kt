/*
 * Confirms a recharge by closing the confirmation, clearing the selected service and message,
 * passing the prepared code to recordAndDial and then emptying the PIN.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class RechargeDialAction(
    private val service: UssdService,
    private val code: String,
    private val confirmRecharge: MutableState<Boolean>,
    private val rechargeService: MutableState<UssdService?>,
    private val rechargeMessage: MutableState<String?>,
    private val store: LocalStateStore,
    private val onDial: (UssdService, String) -> Unit,
    private val recentIds: MutableState<List<String>>,
    private val rechargePin: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        confirmRecharge.value = false
        rechargeService.value = null
        rechargeMessage.value = null
        recordAndDial(
            store,
            onDial,
            recentIds,
            service,
            code
        )
        // This runs only after recordAndDial returns, so a throw there leaves the PIN filled.
        rechargePin.value = ""
    }
}
