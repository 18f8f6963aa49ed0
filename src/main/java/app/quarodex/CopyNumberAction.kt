package app.quarodex

import android.content.ClipData
import android.content.ClipboardManager

/** Puts the number's dial digits on the clipboard, labelled with the contact's name. */
internal class CopyNumberAction(
    private val clipboard: ClipboardManager,
    private val contact: EmergencyContact,
    private val number: EmergencyNumber,
) : () -> Unit {
    override fun invoke() {
        clipboard.setPrimaryClip(ClipData.newPlainText(contact.name, number.dialValue))
    }
}
