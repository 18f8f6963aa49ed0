/*
 * Stand-in for FCM's RemoteMessage, built from the Bundle of extras a push arrives with, as the
 * real one is. data is every String extra except FCM's own keys ("from", "message_type",
 * "collapse_key" and keys starting with "google." or "gcm."); sentTime is the Long extra
 * "google.sent_time" (0 when absent).
 */
package com.google.firebase.messaging

import android.os.Bundle

/**
 * A received push message.
 */
class RemoteMessage(private val bundle: Bundle) {
    /** The sender's data payload. */
    val data: Map<String, String>
        get() = bundle.keySet()
            .filterNot { it in RESERVED_KEYS || it.startsWith("google.") || it.startsWith("gcm.") }
            .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
            .toMap()

    /** When the message was sent, in epoch milliseconds; 0 if unknown. */
    val sentTime: Long
        get() = bundle.getLong("google.sent_time")

    private companion object {
        val RESERVED_KEYS = setOf("from", "message_type", "collapse_key")
    }
}
