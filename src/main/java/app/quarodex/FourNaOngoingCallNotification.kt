package app.quarodex

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

/**
 * The ongoing-call notification of a connected call. Showing it marks FourNaActiveCallSession
 * active; a tap opens the call again and its "End call" action ends it, both through
 * FourNaCallNotificationReceiver.
 */
object FourNaOngoingCallNotification {
    private const val CHANNEL_ID = "4na_ongoing_call_v1"
    private const val NOTIFICATION_ID = 0x4a0

    fun show(context: Context, name: String, internet: Boolean) {
        FourNaActiveCallSession.markActive(internet, name)
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "4NA ongoing call", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_monochrome)
            .setContentTitle(name)
            .setContentText(if (internet) "4NA Internet call" else "Call in progress")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(receiverIntent(context, FourNaCallNotificationReceiver.ACTION_OPEN_CALL))
            .addAction(0, "End call", receiverIntent(context, FourNaCallNotificationReceiver.ACTION_END_CALL))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun cancel(context: Context) {
        FourNaActiveCallSession.clear()
        context.getSystemService(NotificationManager::class.java).cancel(NOTIFICATION_ID)
    }

    // Each action gets its own request code, so the two PendingIntents stay distinct.
    private fun receiverIntent(context: Context, action: String): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            action.hashCode(),
            Intent(context, FourNaCallNotificationReceiver::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
