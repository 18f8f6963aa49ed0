/*
 * Maps the three action strings onto CarrierCallController calls; answering also brings
 * CarrierInCallActivity to the front. Intents with any other or null action are ignored.
 */
package app.quarodex.core.telecom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.quarodex.CarrierInCallActivity

/** Handles the call notification's action buttons. */
class CarrierCallActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_ANSWER -> {
                CarrierCallController.answer()
                // NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP
                // with SINGLE_TOP reuses an existing in-call screen instead of stacking a second
                // one.
                context.startActivity(
                    Intent(context, CarrierInCallActivity::class.java)
                        .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        )
                )
            }
            ACTION_DECLINE -> CarrierCallController.reject()
            ACTION_HANGUP -> CarrierCallController.disconnect()
        }
    }
    companion object {
        const val ACTION_ANSWER = "app.quarodex.action.ANSWER_CALL"
        const val ACTION_DECLINE = "app.quarodex.action.DECLINE_CALL"
        const val ACTION_HANGUP = "app.quarodex.action.HANGUP_CALL"
    }
}
