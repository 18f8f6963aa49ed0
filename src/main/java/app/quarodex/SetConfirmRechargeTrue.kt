/*
 * Shows the recharge confirmation by setting confirmRecharge to true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class SetConfirmRechargeTrue(
    private val confirmRecharge: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmRecharge.value = true
    }
}
