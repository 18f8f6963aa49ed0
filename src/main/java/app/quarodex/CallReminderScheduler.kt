/*
 * Schedules and cancels the alarm that delivers a CallReminder to CallReminderReceiver. Both
 * methods build a broadcast PendingIntent with the same component, the same action and the id's
 * hash as request code. That match is what lets cancel find the alarm that schedule set.
 */
package app.quarodex

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object CallReminderScheduler {
    const val CHANNEL_ID = "4na_call_reminders"
    private const val ACTION_REMINDER = "app.quarodex.CALL_REMINDER"

    fun schedule(context: Context, reminder: CallReminder) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, CallReminderReceiver::class.java).apply {
            action = ACTION_REMINDER
            putExtra("id", reminder.id)
            putExtra("name", reminder.contactName)
            putExtra("number", reminder.phoneNumber)
            putExtra("note", reminder.note)
            putExtra("priority", reminder.priority.name)
        }
        // Rescheduling the same id matches this PendingIntent, so AlarmManager replaces the
        // earlier alarm instead of adding a second one.
        val pending = PendingIntent.getBroadcast(
            context,
            reminder.id.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // dueAt is wall-clock epoch millis. The alarm wakes the device and may fire during Doze,
        // but its timing is inexact.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            reminder.dueAt,
            pending
        )
    }

    fun cancel(context: Context, reminder: CallReminder) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Extras are left out because intent matching ignores them.
        val intent = Intent(context, CallReminderReceiver::class.java).apply {
            action = ACTION_REMINDER
        }
        val pending = PendingIntent.getBroadcast(
            context,
            reminder.id.hashCode(),
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        // FLAG_NO_CREATE returns null when nothing was scheduled, so cancelling an unscheduled
        // reminder does nothing.
        if (pending != null) {
            alarmManager.cancel(pending)
            pending.cancel()
        }
    }
}
