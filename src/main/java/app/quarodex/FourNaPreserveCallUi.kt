/*
 * Keeps the call screen recoverable while a call exists. It registers the activity and view model
 * per call id and unregisters them on disposal. Once the call is CONNECTED it shows the
 * ongoing-call notification. While a call is active, back sends the task to the background.
 */
package app.quarodex

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun FourNaPreserveCallUi(call: LiveCall?, vm: CallViewModel) {
    // Without an Activity context, nothing is registered.
    val activity = LocalContext.current as? Activity ?: return
    DisposableEffect(activity, vm, call?.callId) {
        val id = call?.callId
        if (id != null) FourNaCallUiRecovery.attach(activity, vm, id)
        // detach matches both the activity and the id, so a newer registration survives.
        onDispose { if (id != null) FourNaCallUiRecovery.detach(activity, id) }
    }
    LaunchedEffect(call?.callId, call?.phase) {
        if (call != null && call.phase == LivePhase.CONNECTED) {
            FourNaCallUiRecovery.attach(activity, vm, call.callId)
            FourNaOngoingCallNotification.show(activity, call.peerName, true)
        }
    }
    BackHandler(enabled = call != null) { activity.moveTaskToBack(true) }
}
