package app.quarodex

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the device's messaging app on a new SMS to [phone]. Nothing happens when no app takes it.
 */
fun openSmsContact(context: Context, phone: String) {
    runCatching { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
