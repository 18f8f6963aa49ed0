/*
 * Turns an alarm broadcast into a high-priority call reminder notification. It reads the extras
 * that CallReminderScheduler put on the intent and makes sure the shared channel exists. It then
 * adds a tap action that opens MainActivity and a Call action that opens the dialer with the
 * number. The hash of the reminder id keys both PendingIntents and the notification itself.
 */
package app.quarodex

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

class CallReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing or blank name falls back to "Contact", which then appears in the title and in
        // the default text.
        val name = intent.getStringExtra("name").orEmpty().ifBlank { "Contact" }
        val number = intent.getStringExtra("number").orEmpty()
        val note = intent.getStringExtra("note").orEmpty()
        // Reminders without an id all share one request code and one notification id, so each one
        // replaces the last.
        val reminderId = intent.getStringExtra("id").orEmpty()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channel = NotificationChannel(
            CallReminderScheduler.CHANNEL_ID,
            "Call reminders",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Reminders to return calls"
            enableVibration(true)
        }
        // Creating the channel on every broadcast is allowed; if it already exists, Android keeps
        // the importance the user chose.
        manager.createNotificationChannel(channel)

        val openIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that has the same request code;
        // FLAG_IMMUTABLE stops the intent from being modified later.
        val openPending = PendingIntent.getActivity(
            context,
            reminderId.hashCode(),
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
        // XOR with a constant gives the dial action a request code that always differs from the
        // open action's code.
        val dialPending = PendingIntent.getActivity(
            context,
            reminderId.hashCode() xor 0x4A11,
            dialIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A blank note falls back to generic text: a blank name and a blank note give "You asked
        // to call Contact".
        val text = note.ifBlank { "You asked to call $name" }
        val notification = NotificationCompat.Builder(context, CallReminderScheduler.CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Call $name")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(openPending)
            .addAction(android.R.drawable.sym_action_call, "Call", dialPending)
            .build()

        // Uses the same id as the open intent's request code, so a later reminder with the same id
        // replaces this notification.
        manager.notify(reminderId.hashCode(), notification)
    }
}
