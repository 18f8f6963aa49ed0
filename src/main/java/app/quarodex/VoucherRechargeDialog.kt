package app.quarodex

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/**
 * The airtime voucher dialog: the PIN is typed, pasted from the clipboard or read off a photo of the
 * card; "Recharge" asks for a confirmation, which dials the recharge code with that PIN.
 */
@Composable
fun VoucherRechargeDialog(
    service: UssdService,
    rechargeService: MutableState<UssdService?>,
    rechargePin: MutableState<String>,
    rechargeMessage: MutableState<String?>,
    confirmRecharge: MutableState<Boolean>,
    store: LocalStateStore,
    onDial: (UssdService, String) -> Unit,
    recentIds: MutableState<List<String>>,
) {
    val context = LocalContext.current
    val scanInProgress = remember { mutableStateOf(false) }
    // A photo of the card goes to text recognition; a cancelled camera just clears the message.
    val voucherCameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap == null) {
            rechargeMessage.value = null
        } else {
            scanInProgress.value = true
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(VoucherScanResultHandler(scanInProgress, rechargePin, rechargeMessage))
                .addOnFailureListener { scanInProgress.value = false; rechargeMessage.value = it.message }
        }
    }
    val reset = ResetRechargeState(rechargeService, rechargePin, rechargeMessage, confirmRecharge)
    AlertDialog(
        onDismissRequest = reset,
        title = { Text("${service.name}  |  ${service.network.label}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = rechargePin.value,
                    onValueChange = PinInputChanged(rechargePin, rechargeMessage),
                    label = { Text("Recharge PIN") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = PasteVoucherFromClipboard(context, rechargePin, rechargeMessage)) { Text("Paste") }
                    OutlinedButton(onClick = LaunchVoucherCamera(voucherCameraLauncher, rechargeMessage), enabled = !scanInProgress.value) {
                        ScanButtonContent(scanInProgress)
                    }
                }
                rechargeMessage.value?.let { Text(it) }
                if (confirmRecharge.value) Text("Dial ${service.buildCode(mapOf("pin" to rechargePin.value))} now?")
            }
        },
        confirmButton = {
            if (confirmRecharge.value) {
                TextButton(onClick = RechargeDialAction(service, service.buildCode(mapOf("pin" to rechargePin.value)), confirmRecharge, rechargeService, rechargeMessage, store, onDial, recentIds, rechargePin)) { Text("Confirm") }
            } else {
                TextButton(onClick = SetConfirmRechargeTrue(confirmRecharge)) { Text("Recharge") }
            }
        },
        dismissButton = { TextButton(onClick = reset) { Text("Cancel") } },
    )
}
