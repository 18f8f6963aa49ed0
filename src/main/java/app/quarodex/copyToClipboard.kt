package app.quarodex

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/**
 * Puts [text] on the clipboard and confirms with [message] in a toast.
 */
fun copyToClipboard(context: Context, text: String, message: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(message, text))
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
