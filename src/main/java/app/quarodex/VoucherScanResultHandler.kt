/*
 * Takes the text recognised by an ML Kit scan, ends the scanning state and fills the PIN or
 * explains the failure.
 */
package app.quarodex

import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.text.Text

internal class VoucherScanResultHandler(
    private val scanInProgress: MutableState<Boolean>,
    private val rechargePin: MutableState<String>,
    private val rechargeMessage: MutableState<String?>
) : (Text) -> Unit {
    override fun invoke(result: Text) {
        // This is cleared before parsing, so the scan label resets whatever the outcome.
        scanInProgress.value = false
        // Unlike the clipboard paste, there is no digit-only fallback here.
        val pin = extractVoucherPin(result.text)
        if (pin != null) {
            rechargePin.value = pin
            rechargeMessage.value = "PIN detected. Check every digit before recharging."
        } else {
            rechargeMessage.value = "No clear voucher PIN found. Try again with better light or enter it manually."
        }
    }
}
