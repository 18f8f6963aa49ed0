/*
 * Receives Firebase Cloud Messaging data pushes and routes each one by its "type" key into
 * ringing, cancelling, missed-call recording or a plain notification. Before any handler reads it,
 * a copy of the payload has "from" filled in from "senderId", and every handler reads that copy.
 * Incoming calls are saved to IncomingCallBridge and handed to FournaIncomingCallService as a
 * foreground service. If that start throws, a full-screen call notification is posted in its
 * place. Service creation and deleted-message callbacks re-register the signed-in user with
 * FirebaseIdentityRegistrar, and token refreshes are passed to it.
 */
package app.quarodex

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale

class FournaMessagingService : FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()
        FournaIncomingCallService.ensureChannel(this)
        // Registration runs only when a user is signed in; with no current user nothing is
        // registered here.
        FirebaseAuth.getInstance().currentUser?.let { user ->
            FirebaseIdentityRegistrar.register(applicationContext, user)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Only the last 8 characters of the token are written to the log.
        Log.i(TAG, "onNewToken token=...${token.takeLast(8)}")
        FirebaseIdentityRegistrar.onTokenRefreshed(applicationContext, token)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.w(TAG, "FCM deleted pending messages; refreshing device registration")
        // FCM calls this when it dropped pending messages, so the registration is refreshed the
        // same way as in onCreate.
        FirebaseAuth.getInstance().currentUser?.let { user ->
            FirebaseIdentityRegistrar.register(applicationContext, user)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Absent keys become empty strings, so a push with no type falls to the else branch and
        // one with no callId carries "".
        val type = message.data["type"].orEmpty()
        val callId = message.data["callId"].orEmpty()
        // The payload is copied before filling "from", so message.data itself is left as received;
        // {senderId: "u1"} gives from = "u1".
        val safeData = message.data.toMutableMap().apply {
            if (this["from"].isNullOrBlank()) this["from"] = this["senderId"].orEmpty()
        }
        val sender = safeData["from"].orEmpty()
        Log.i(TAG, "FCM RECEIVED type=$type call=$callId from=$sender")

        when (type) {
            "incoming_call" -> {
                // Clamped at zero so a sender clock running ahead can't yield a negative age.
                val ageMs = (System.currentTimeMillis() - message.sentTime).coerceAtLeast(0)
                // A sentTime of 0 means the time is unknown, so such a call is never treated as
                // stale; one sent 90_000 ms ago exceeds 60_000 and is recorded as missed instead
                // of ringing.
                if (message.sentTime > 0L && ageMs > MAX_INCOMING_CALL_AGE_MS) {
                    Log.w(TAG, "STALE incoming_call recorded as missed call=$callId ageMs=$ageMs")
                    recordMissedCall(safeData, message.sentTime.takeIf { it > 0L } ?: System.currentTimeMillis())
                    // Any saved bridge data and ringing notification for this call are removed so
                    // the stale call leaves nothing on screen.
                    IncomingCallBridge.clear(applicationContext, callId)
                    cancelIncoming(applicationContext, callId)
                    return
                }
                // Ringing starts only when the deduper approves this callId; the call_cancel
                // branch reports ends to the same deduper through markEnded.
                if (FourNaCallEventDeduper.shouldSurfaceIncoming(applicationContext, callId)) startIncomingCall(safeData)
            }
            "call_cancel" -> {
                FourNaCallEventDeduper.markEnded(applicationContext, callId)
                IncomingCallBridge.clear(applicationContext, callId)
                cancelIncoming(applicationContext, callId)
            }
            "missed_call" -> if (FourNaMissedCallGuard.claim(applicationContext, callId)) {
                // Time precedence is createdAt if it parses as a Long, then a positive sentTime,
                // then now; createdAt "abc" with sentTime 0 gives the current time.
                val missedAt = safeData["createdAt"]?.toLongOrNull()
                    ?: message.sentTime.takeIf { it > 0L }
                    ?: System.currentTimeMillis()
                recordMissedCall(safeData, missedAt)
                val name = safeData["displayName"].orEmpty().ifBlank { sender.ifBlank { "4NA contact" } }
                showMessageNotification(
                    title = "Missed 4NA call",
                    body = name,
                    notificationId = callId.ifBlank { System.currentTimeMillis().toString() }.hashCode(),
                )
            }
            "call_signal" -> {
                val senderName = safeData["displayName"].orEmpty().ifBlank { "4NA Call Signal" }
                val body = safeData["text"].orEmpty().ifBlank { "New Call Signal" }
                showMessageNotification(
                    title = senderName,
                    body = body,
                    notificationId = safeData["messageId"].orEmpty().ifBlank { System.currentTimeMillis().toString() }.hashCode(),
                )
            }
            "voice_message" -> {
                val kind = safeData["kind"].orEmpty()
                val senderName = safeData["displayName"].orEmpty().ifBlank { sender.ifBlank { "4NA contact" } }
                // Only a kind equal to "voicemail" in any case gives "Voicemail from …"; any other
                // kind, including empty, gives "Voice note from …".
                val label = if (kind.equals("voicemail", ignoreCase = true)) "Voicemail from $senderName" else "Voice note from $senderName"
                showMessageNotification(
                    title = label,
                    body = "Tap to listen in 4NA",
                    notificationId = safeData["messageId"].orEmpty().ifBlank { System.currentTimeMillis().toString() }.hashCode(),
                )
            }
            else -> Log.w(TAG, "Unknown FCM data type: $type")
        }
    }

    private fun recordMissedCall(data: Map<String, String>, createdAt: Long) {
        // A blank callId gets a synthesized one, e.g. from "u1" at 5000 gives "missed-u1-5000".
        val callId = data["callId"].orEmpty().ifBlank { "missed-${data["from"].orEmpty()}-$createdAt" }
        val from = data["from"].orEmpty()
        // Without a sender nothing is persisted and the log line below is not reached.
        if (from.isBlank()) return
        val displayName = data["displayName"].orEmpty().ifBlank { from }
        // A local contact name wins over the pushed displayName, which itself falls back to the
        // raw sender.
        val localName = ContactIdentityResolver.localName(this, from) ?: displayName
        LocalStateStore(applicationContext).recordMissedInternetCall(
            callId = callId,
            from = from,
            displayName = localName,
            recordedAt = createdAt,
        )
        Log.i(TAG, "Missed 4NA call persisted call=$callId from=$from")
    }

    private fun startIncomingCall(data: Map<String, String>) {
        val callId = data["callId"].orEmpty()
        // A blank callId stops here, before anything is saved or started.
        if (callId.isBlank()) {
            Log.e(TAG, "incoming_call ignored because callId is blank")
            return
        }
        // Saved before the service start, so the data is stored even when that start fails and the
        // fallback is used.
        IncomingCallBridge.save(this, data)

        // Each extra mirrors a payload key; missing keys are passed as empty strings.
        val serviceIntent = Intent(this, FournaIncomingCallService::class.java).apply {
            putExtra("callId", callId)
            putExtra("from", data["from"].orEmpty())
            putExtra("displayName", data["displayName"].orEmpty())
            putExtra("priority", data["priority"].orEmpty())
            putExtra("signal", data["signal"].orEmpty())
        }

        // startForegroundService can throw when the system refuses a background start; that
        // failure is routed to the fallback notification rather than crashing.
        runCatching {
            ContextCompat.startForegroundService(this, serviceIntent)
        }.onSuccess {
            Log.i(TAG, "Incoming call foreground service started call=$callId")
        }.onFailure { error ->
            Log.e(TAG, "Foreground ringing service blocked call=$callId", error)
            showFallbackNotification(data)
        }
    }

    private fun showFallbackNotification(data: Map<String, String>) {
        val callId = data["callId"].orEmpty()
        val from = data["from"].orEmpty()
        val displayName = data["displayName"].orEmpty().ifBlank { from }
        // Priority is upper-cased in the root locale and defaults to NORMAL, so "urgent" becomes
        // "URGENT" and "" becomes "NORMAL".
        val priority = data["priority"].orEmpty().uppercase(Locale.ROOT).ifBlank { "NORMAL" }
        val signal = data["signal"].orEmpty().trim()
        FournaIncomingCallService.ensureChannel(this)
        val localName = ContactIdentityResolver.localName(this, from)
        val primaryName = localName ?: displayName

        val activityIntent = Intent(this, IncomingCallActivity::class.java).apply {
            action = FournaIncomingCallService.ACTION_OPEN_CALL
            putExtra("callId", callId)
            putExtra("from", from)
            putExtra("displayName", displayName)
            putExtra("priority", priority)
            putExtra("signal", signal)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        // The request code comes from the callId, so different calls get separate PendingIntents,
        // and FLAG_UPDATE_CURRENT refreshes extras for a repeated call.
        val pendingIntent = PendingIntent.getActivity(
            this,
            callId.hashCode(),
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // "URGENT" with name "Ana" gives "URGENT | Ana"; NORMAL or any unlisted value shows just
        // the name.
        val title = when (priority) {
            "URGENT" -> "URGENT | $primaryName"
            "IMPORTANT" -> "IMPORTANT | $primaryName"
            else -> primaryName
        }
        // A signal "Hi" gives "Hi | 4NA Internet Call".
        val text = if (signal.isBlank()) "4NA Internet Call" else "$signal | 4NA Internet Call"
        val notification = NotificationCompat.Builder(this, FournaIncomingCallService.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_monochrome)
            .setContentTitle(title)
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(false)
            .setContentIntent(pendingIntent)
            .apply {
                val keyguard = getSystemService(KeyguardManager::class.java)
                val power = getSystemService(PowerManager::class.java)
                // The full-screen intent is attached only when the device is locked or its screen
                // is off; otherwise the notification is posted without it.
                if (keyguard.isKeyguardLocked || !power.isInteractive) {
                    setFullScreenIntent(pendingIntent, true)
                }
            }
            .build()

        // The id comes from FournaIncomingCallService.notificationId rather than from
        // callId.hashCode() as the PendingIntent does.
        getSystemService(NotificationManager::class.java)
            .notify(FournaIncomingCallService.notificationId(callId), notification)
        Log.i(TAG, "Fallback incoming-call notification posted call=$callId")
    }

    private fun showMessageNotification(title: String, body: String, notificationId: Int) {
        val manager = getSystemService(NotificationManager::class.java)
        // Called on every notification; creating a channel whose id already exists does not change
        // its importance.
        manager.createNotificationChannel(
            NotificationChannel(MESSAGE_CHANNEL_ID, "4NA messages", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Voice messages and Call Signals"
                enableVibration(true)
            }
        )
        // When the package has no launch intent, an explicit MainActivity intent is used, and that
        // one gets no flags.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        } ?: Intent(this, MainActivity::class.java)
        // The notification id doubles as the request code, giving each notification its own
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification: Notification = NotificationCompat.Builder(this, MESSAGE_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_monochrome)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId, notification)
    }

    companion object {
        private const val TAG = "4NA_PUSH"
        private const val MESSAGE_CHANNEL_ID = "4na_messages_v1"
        /**
         * Incoming-call pushes older than 60 seconds are recorded as missed instead of ringing.
         */
        private const val MAX_INCOMING_CALL_AGE_MS = 60_000L

        /**
         * Exposed on the companion so code outside this service can cancel a ringing call by
         * callId.
         */
        fun cancelIncoming(context: Context, callId: String) {
            FournaIncomingCallService.cancel(context, callId)
        }
    }
}
