/*
 * Turns an incoming-call start intent into a ringing foreground call notification, and tears it
 * down on decline, timeout or an outside cancel. onStartCommand reads the call extras and saves
 * them through IncomingCallBridge. It then builds a CallStyle notification whose tap, answer and
 * decline actions are PendingIntents. Next it enters the foreground, takes a wake lock, starts the
 * ringtone and vibration, and schedules a 60 second timeout. The ringtone, vibrator, wake lock,
 * notification id and main-thread handler are shared state. stopIncomingCall and onDestroy clear
 * this state, and a new start replaces the previous ring and timeout. The companion holds the
 * intent keys, creates the silent channel and offers cancel to outside callers.
 */
package app.quarodex

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.app.NotificationCompat
import androidx.core.app.Person

class FournaIncomingCallService : Service() {
    /**
     * Ring state belongs to this instance: it is set in onStartCommand and cleared by stopRinging,
     * stopIncomingCall and onDestroy.
     */
    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * This main-looper handler is used only for the ring timeout, so each
     * removeCallbacksAndMessages(null) clears every pending timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the id passed to startForeground for the latest call, so stopIncomingCall can cancel
     * that exact notification; it is null when nothing is showing.
     */
    private var activeNotificationId: Int? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The decline action from the notification lands here: it ends the current ring and stops
        // the service without reading the other extras.
        if (intent?.action == ACTION_STOP) {
            stopIncomingCall()
            return START_NOT_STICKY
        }

        val callId = intent?.getStringExtra(EXTRA_CALL_ID).orEmpty()
        // Without a call id there is nothing to key the notification or the PendingIntents on, so
        // the service stops itself.
        if (callId.isBlank()) {
            stopSelf()
            return START_NOT_STICKY
        }

        val from = intent?.getStringExtra(EXTRA_FROM).orEmpty()
        // The display name falls back to the caller address. Priority is upper-cased and defaults
        // to NORMAL, so "urgent" becomes URGENT and a missing value becomes NORMAL.
        val displayName = intent?.getStringExtra(EXTRA_DISPLAY_NAME).orEmpty().ifBlank { from }
        val priority = intent?.getStringExtra(EXTRA_PRIORITY).orEmpty().uppercase().ifBlank { "NORMAL" }
        val signal = intent?.getStringExtra(EXTRA_SIGNAL).orEmpty().trim()
        val callContext = CallContextCodec.decode(signal)

        IncomingCallBridge.save(
            this,
            PushIncomingCall(
                callId = callId,
                from = from,
                displayName = displayName,
                priority = priority,
                signal = signal,
            ),
        )

        // A name found in local contacts wins for the title. fallbackName keeps the pushed display
        // name only when it differs from the title ignoring case, and then it appears in the text
        // line; with no local name it is null.
        val localName = ContactIdentityResolver.localName(this, from)
        val title = localName ?: displayName
        val fallbackName = displayName.takeIf { it.isNotBlank() && !it.equals(title, ignoreCase = true) }

        ensureChannel(this)

        val fullScreenIntent = Intent(this, IncomingCallActivity::class.java).apply {
            action = ACTION_OPEN_CALL
            putExtra(EXTRA_CALL_ID, callId)
            putExtra(EXTRA_FROM, from)
            putExtra(EXTRA_DISPLAY_NAME, displayName)
            putExtra(EXTRA_PRIORITY, priority)
            putExtra(EXTRA_SIGNAL, signal)
            setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        // The request code callId.hashCode() keeps PendingIntents for different calls apart. With
        // FLAG_UPDATE_CURRENT, a repeat for the same call refreshes the extras.
        val fullScreenPendingIntent = PendingIntent.getActivity(
            this,
            callId.hashCode(),
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val autoAnswerIntent = Intent(fullScreenIntent).apply {
            putExtra(IncomingCallActivity.EXTRA_AUTO_ANSWER, true)
        }
        // This intent has the same activity and action as the tap intent, and extras do not count
        // when PendingIntents are matched. It therefore needs a different request code, or the
        // auto-answer extra would overwrite the tap intent.
        val autoAnswerPendingIntent = PendingIntent.getActivity(
            this,
            callId.hashCode() xor 0x41A,
            autoAnswerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val declineIntent = Intent(this, FournaIncomingCallService::class.java).apply {
            action = ACTION_STOP
            putExtra(EXTRA_CALL_ID, callId)
        }
        // Routes back into this service with ACTION_STOP, which is handled at the top of
        // onStartCommand.
        val declinePendingIntent = PendingIntent.getService(
            this,
            callId.hashCode() xor 0x4A4E41,
            declineIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // Only URGENT and IMPORTANT get a prefix, and it is added to both the notification title
        // and the Person name.
        val priorityPrefix = when (priority) {
            "URGENT" -> "URGENT | "
            "IMPORTANT" -> "IMPORTANT | "
            else -> ""
        }
        val callerLabel = fallbackName?.let { "$it | 4NA Internet Call" } ?: "4NA Internet Call"
        // Null parts drop out. For example, with subject "Budget" and no signal, the text is
        // "Subject: Budget | 4NA Internet Call".
        val detailLines = listOfNotNull(
            callContext.subject?.let { "Subject: $it" },
            callContext.signal,
            callerLabel,
        )
        val text = detailLines.joinToString(" | ")
        val caller = Person.Builder()
            .setName(priorityPrefix + title)
            .setImportant(true)
            .build()

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_monochrome)
            .setContentTitle(priorityPrefix + title)
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(false)
            .setContentIntent(fullScreenPendingIntent)
            .setStyle(
                NotificationCompat.CallStyle.forIncomingCall(
                    caller,
                    declinePendingIntent,
                    autoAnswerPendingIntent,
                )
            )

        val keyguardManager = getSystemService(KeyguardManager::class.java)
        val powerManager = getSystemService(PowerManager::class.java)
        // A full-screen launch is requested only when the device is locked or the screen is off;
        // otherwise only the notification is posted.
        val shouldLaunchOverUi = keyguardManager.isKeyguardLocked || !powerManager.isInteractive
        if (shouldLaunchOverUi) builder.setFullScreenIntent(fullScreenPendingIntent, true)

        // The notification id and the tap request code are both callId.hashCode(), so
        // cancel(context, callId) can find the notification from the call id alone.
        val id = notificationId(callId)
        activeNotificationId = id
        startForeground(id, builder.build())
        acquireWakeLock()
        startRinging()
        // Clearing old callbacks first means a timeout left from an earlier call cannot end this
        // one, and each start gets a fresh 60 second window.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ stopIncomingCall() }, RING_TIMEOUT_MS)

        // Because the service is not sticky, the system does not restart it with a null intent
        // after the process dies.
        return START_NOT_STICKY
    }

    @Suppress("DEPRECATION")
    private fun acquireWakeLock() {
        // Releases any earlier lock, then takes a non-counted partial lock limited to 65,000 ms
        // (the 60,000 timeout plus 5,000). The CPU stays on through the ring, and the lock ends by
        // itself if stopIncomingCall never runs.
        runCatching {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock?.release()
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "4NA:IncomingCall",
            ).apply {
                setReferenceCounted(false)
                acquire(RING_TIMEOUT_MS + 5_000L)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun startRinging() {
        // Stops any earlier ringtone and vibration so that a second start does not layer sounds.
        stopRinging()

        runCatching {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ringtone = RingtoneManager.getRingtone(applicationContext, uri)?.apply {
                // Looping exists from Android P; on older versions the ringtone plays once while
                // the vibration keeps repeating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isLooping = true
                play()
            }
        }

        runCatching {
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                getSystemService(VibratorManager::class.java).defaultVibrator
            } else {
                getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            // Wait 0 ms, vibrate 700, pause 300, vibrate 700, pause 300, vibrate 900. Repeat index
            // 0 restarts the pattern every 2,900 ms until cancel.
            val pattern = longArrayOf(0, 700, 300, 700, 300, 900)
            vibrator?.vibrate(VibrationEffect.createWaveform(pattern, 0))
        }
    }

    /**
     * Each call is wrapped, so a failing player or vibrator still leaves both fields null.
     */
    private fun stopRinging() {
        runCatching { ringtone?.stop() }
        ringtone = null
        runCatching { vibrator?.cancel() }
        vibrator = null
    }

    /**
     * Full teardown for decline and timeout: silence the ring, release the lock, remove the
     * notification, leave the foreground and stop. The fields are nulled so a later start begins
     * clean.
     */
    private fun stopIncomingCall() {
        handler.removeCallbacksAndMessages(null)
        stopRinging()
        runCatching { if (wakeLock?.isHeld == true) wakeLock?.release() }
        wakeLock = null
        activeNotificationId?.let { getSystemService(NotificationManager::class.java).cancel(it) }
        activeNotificationId = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Also runs when the service is stopped from outside, for example by cancel, so ringing and
     * the wake lock are released in that case too.
     */
    override fun onDestroy() {
        stopRinging()
        runCatching { if (wakeLock?.isHeld == true) wakeLock?.release() }
        wakeLock = null
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_OPEN_CALL = "app.quarodex.INCOMING_4NA_CALL"
        const val ACTION_STOP = "app.quarodex.STOP_INCOMING_4NA_CALL"
        const val CHANNEL_ID = "4na_incoming_calls_v4"
        const val EXTRA_CALL_ID = "callId"
        const val EXTRA_FROM = "from"
        const val EXTRA_DISPLAY_NAME = "displayName"
        const val EXTRA_PRIORITY = "priority"
        const val EXTRA_SIGNAL = "signal"
        private const val RING_TIMEOUT_MS = 60_000L

        fun notificationId(callId: String): Int = callId.hashCode()

        /**
         * An existing channel is left as it is. The app cannot change its settings after creation,
         * so these values only take effect when the channel is first created.
         */
        fun ensureChannel(context: Context) {
            val manager = context.getSystemService(NotificationManager::class.java)
            if (manager.getNotificationChannel(CHANNEL_ID) != null) return

            val channel = NotificationChannel(
                CHANNEL_ID,
                "4NA Incoming Calls",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = "Incoming 4NA internet calls"
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // The channel has no sound and no vibration because the service plays the ringtone
                // and vibration itself and stops them on decline or timeout.
                enableVibration(false)
                enableLights(true)
                lightColor = 0xFFFF0000.toInt()
                setSound(null, null)
            }
            manager.createNotificationChannel(channel)
        }

        /**
         * For callers outside the service: it cancels this call's notification and stops the
         * service, whose onDestroy then stops the ringing. Blank ids are ignored.
         */
        fun cancel(context: Context, callId: String) {
            if (callId.isBlank()) return
            context.getSystemService(NotificationManager::class.java).cancel(notificationId(callId))
            runCatching {
                context.stopService(Intent(context, FournaIncomingCallService::class.java))
            }
        }
    }
}
