/*
 * Re-arms incoming-call readiness after a device boot or an app update. It makes sure the call
 * notification channel exists and starts registration through FirebaseIdentityRegistrar. It then
 * holds the broadcast open with goAsync and finishes it 12 seconds later on the main thread.
 */
package app.quarodex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

class FournaBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action.orEmpty()
        // Any other action, including a null intent, returns before doing any work.
        if (action != Intent.ACTION_BOOT_COMPLETED && action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        FournaIncomingCallService.ensureChannel(context)

        val pendingResult = goAsync()
        Log.i("4NA_PUSH", "Boot/package update: arming locked background-call registration")
        val appContext = context.applicationContext
        FirebaseIdentityRegistrar.registerWhenAuthReady(appContext)

        // Keep the broadcast alive for a while so the registration can get going.
        Handler(Looper.getMainLooper()).postDelayed({
            runCatching { pendingResult.finish() }
        }, 12000)
    }
}
