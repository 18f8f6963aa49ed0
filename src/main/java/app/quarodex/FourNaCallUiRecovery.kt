/*
 * Holds weak references to the activity and CallViewModel of the current call, plus its id, so a
 * notification can restore the screen or end the call without keeping the activity alive. The
 * compose UI calls attach. detach clears state and cancels the ongoing notification only if the
 * same activity and id are still registered.
 */
package app.quarodex

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

object FourNaCallUiRecovery {
    const val RESTORE = "app.quarodex.action.RESTORE_ACTIVE_CALL"
    private var owner = WeakReference<Activity>(null)
    private var engine = WeakReference<CallViewModel>(null)
    private var callId: String? = null

    fun attach(activity: Activity, vm: CallViewModel, id: String) {
        owner = WeakReference(activity)
        engine = WeakReference(vm)
        callId = id
    }

    fun detach(activity: Activity, id: String) {
        if (owner.get() === activity && callId == id) {
            owner.clear(); engine.clear(); callId = null
            FourNaOngoingCallNotification.cancel(activity.applicationContext)
        }
    }

    fun restoreIntent(context: Context): Intent? {
        val activity = owner.get() ?: return null
        val vm = engine.get() ?: return null
        // Null when the activity is closing or the view model has moved on to a different call
        // than the registered id.
        if (activity.isFinishing || activity.isDestroyed || vm.liveCall.value?.callId != callId) return null
        return Intent(context, activity.javaClass).apply {
            action = RESTORE
            // NEW_TASK allows starting from a non-activity context, while REORDER_TO_FRONT and
            // SINGLE_TOP reuse the existing screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("restore_active_call", true)
            putExtra("callId", callId)
        }
    }

    fun endActiveCall(): Boolean {
        val vm = engine.get() ?: return false
        // Ends the call only while the view model still holds the registered call.
        return if (vm.liveCall.value?.callId == callId && callId != null) {
            vm.endCall()
            true
        } else false
    }
}
