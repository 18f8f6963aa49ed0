/*
 * Builds one fixed invite message and sends it through ACTION_SEND intents, either aimed at a
 * named package or wrapped in a system chooser. shareInvite and shareInviteOnWhatsApp try the two
 * WhatsApp packages in order through launchPackageShare and stop at the first start that does not
 * throw. Only when both fail do they open the chooser. The object keeps no state beyond the
 * constant and builds new intents on each call, each carrying FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context can start them.
 */
package app.quarodex

import android.content.Context
import android.content.Intent

object FourNaInviteManager {
    const val DOWNLOAD_URL: String = "https://app-download.example/#download"

    /**
     * The last line uses append, not appendLine, so the message ends without a trailing newline.
     */
    private fun inviteText(): String = buildString {
        appendLine("I\u2019m on 4NA \ud83d\udcde")
        appendLine()
        appendLine("Download the 4NA app, register and we can CALL FOR FREE USING THE INTERNET.")
        appendLine()
        appendLine(DOWNLOAD_URL)
        appendLine()
        append("See you on 4NA \ud83d\udc4b")
    }

    /**
     * WhatsApp first, else the system share sheet for any app that accepts `text/plain`.
     */
    fun shareInvite(context: Context) {
        val text = inviteText()

        // The order sets priority: the first package whose start succeeds returns at once, so the
        // second is tried only when the first throws.
        if (launchPackageShare(context, "com.whatsapp", text)) return
        if (launchPackageShare(context, "com.whatsapp.w4b", text)) return

        val generic = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Join me on 4NA")
            putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The chooser is a separate intent from the one it wraps, so it gets its own NEW_TASK
        // flag.
        context.startActivity(
            Intent.createChooser(generic, "Invite to 4NA")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /** Always the system share sheet. */
    fun shareInviteAnywhere(context: Context) {
        val text = inviteText()
        val generic = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Join me on 4NA")
            putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(
            Intent.createChooser(generic, "Invite to 4NA")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /**
     * Tries WhatsApp, then WhatsApp Business directly, else falls back to [shareInviteAnywhere].
     */
    fun shareInviteOnWhatsApp(context: Context) {
        val text = inviteText()
        if (launchPackageShare(context, "com.whatsapp", text)) return
        if (launchPackageShare(context, "com.whatsapp.w4b", text)) return
        shareInviteAnywhere(context)
    }

    /**
     * runCatching turns any exception from startActivity, such as ActivityNotFoundException when
     * the package is absent, into false.
     */
    private fun launchPackageShare(context: Context, packageName: String, text: String): Boolean {
        return runCatching {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // setPackage limits resolution to that one app, so no chooser appears; this intent
                // carries no subject extra.
                setPackage(packageName)
                putExtra(Intent.EXTRA_TEXT, text)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }.isSuccess
    }
}
