/*
 * Stand-in for FirebaseMessagingService: an ordinary android.app.Service whose message callbacks
 * do nothing by default. Nothing here receives pushes; the host (a run or test) calls
 * onMessageReceived, onNewToken or onDeletedMessages on the started service as the system would.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Base of the app's push-message service.
 */
abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) = Unit

    open fun onDeletedMessages() = Unit

    open fun onMessageReceived(message: RemoteMessage) = Unit
}
