/*
 * Handles the open and end actions sent from the call notification. Opening starts the restore
 * intent only while a session is active. Ending first asks FourNaCallUiRecovery to end the
 * attached call.
 */
package app.quarodex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FourNaCallNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            ACTION_OPEN_CALL -> if (FourNaActiveCallSession.active) {
                context.startActivity(FourNaActiveCallSession.restoreIntent(context))
            }
            ACTION_END_CALL -> {
                // When no matching call is attached, the end request is rebroadcast as an internal
                // action limited to this app's package.
                if (!FourNaCallUiRecovery.endActiveCall()) {
                    context.sendBroadcast(Intent(ACTION_END_CALL_INTERNAL).setPackage(context.packageName))
                }
            }
        }
    }

    companion object {
        const val ACTION_OPEN_CALL = "app.quarodex.action.OPEN_ACTIVE_CALL"
        const val ACTION_END_CALL = "app.quarodex.action.END_ACTIVE_CALL"
        const val ACTION_END_CALL_INTERNAL = "app.quarodex.action.END_ACTIVE_CALL_INTERNAL"
    }
}
