package app.quarodex

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens one card link by its [label]: a mail draft for Email, a WhatsApp chat, otherwise the value
 * as a web address (https added when it has no scheme). Nothing happens when no app takes it.
 */
fun openLiveCardLink(context: Context, label: String, value: String) {
    val intent = when {
        label == "Email" -> Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value.trim(), null))
        label == "WhatsApp" -> whatsAppUri(value) ?: return
        value.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(value.trim()))
        else -> Intent(Intent.ACTION_VIEW, Uri.parse("https://${value.trim()}"))
    }
    runCatching { context.startActivity(intent) }
}
