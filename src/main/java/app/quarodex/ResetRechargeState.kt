/*
 * Puts the four recharge states it holds back to idle values: no service, an empty PIN, no message
 * and the confirmation hidden.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ResetRechargeState(
    private val rechargeService: MutableState<UssdService?>,
    private val rechargePin: MutableState<String>,
    private val rechargeMessage: MutableState<String?>,
    private val confirmRecharge: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        rechargeService.value = null
        rechargePin.value = ""
        rechargeMessage.value = null
        confirmRecharge.value = false
    }
}
