/*
 * Fills the recharge PIN from the clipboard's first item and reports the outcome through
 * rechargeMessage.
 */
package app.quarodex

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState

internal class PasteVoucherFromClipboard(
    private val context: Context,
    private val rechargePin: MutableState<String>,
    private val rechargeMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // as? gives null instead of throwing; any null in the chain, including an empty clip, ends
        // as an empty string.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipText = clipboard
            ?.primaryClip
            ?.takeIf { it.itemCount > 0 }
            ?.getItemAt(0)
            ?.coerceToText(context)
            ?.toString()
            .orEmpty()
        // Without a recognised voucher pattern, accept the clipboard's digits if their count fits a PIN.
        val pin = extractVoucherPin(clipText) ?: clipText.filter(Char::isDigit).takeIf(IsVoucherLengthCandidate)
        // For example, if extractVoucherPin returns null for "PIN 1234 5678 9012", the digit
        // filter gives 123456789012, which has 12 digits and is used. The extractVoucherPin result
        // itself gets no length check here.
        if (pin != null) {
            rechargePin.value = pin
            rechargeMessage.value = "Voucher pasted. Check the digits before recharging."
        } else {
            rechargeMessage.value = "No clear voucher PIN was found on the clipboard."
        }
    }
}
