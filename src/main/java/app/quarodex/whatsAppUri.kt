package app.quarodex

import android.content.Intent
import android.net.Uri

/**
 * A view intent for a WhatsApp chat with [target] (a phone number in any written form), or null
 * when it holds no digits.
 */
fun whatsAppUri(target: String): Intent? {
    val digits = target.filter(Char::isDigit).takeIf { it.isNotEmpty() } ?: return null
    return Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$digits"))
}
