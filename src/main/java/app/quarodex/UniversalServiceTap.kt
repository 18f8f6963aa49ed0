/*
 * Routes a tap to one of three paths: voucher services open the recharge flow, services with no
 * inputs dial their code template directly, and all others are marked as awaiting input.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class UniversalServiceTap(
    val service: UssdService,
    val rechargeService: MutableState<UssdService?>,
    val rechargePin: MutableState<String>,
    val rechargeMessage: MutableState<String?>,
    val confirmRecharge: MutableState<Boolean>,
    val store: LocalStateStore,
    val onDial: Function2<UssdService, String, Unit>,
    val recentIds: MutableState<List<String>>,
    val pendingInput: MutableState<UssdService?>
) : Function0<Unit> {
  override fun invoke() {
    if (isVoucherRecharge(service)) {
          // The PIN, message and confirmation are reset so the recharge flow opens blank rather
          // than showing a previous attempt.
          rechargeService.value = service
          rechargePin.value = ""
          rechargeMessage.value = null
          confirmRecharge.value = false
        } else if (service.inputs.isEmpty()) {
          recordAndDial(store, onDial, recentIds, service, service.codeTemplate)
        } else {
          pendingInput.value = service
        }
  }
}
