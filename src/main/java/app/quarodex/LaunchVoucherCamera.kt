/*
 * Starts a camera capture for a voucher photo, first showing a progress message.
 */
package app.quarodex

import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class LaunchVoucherCamera(
    private val voucherCameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    private val rechargeMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        rechargeMessage.value = "Opening camera…"
        // The input type is Void?, so null is the only possible argument; the Bitmap comes back
        // through the launcher's own result callback.
        voucherCameraLauncher.launch(null)
    }
}
