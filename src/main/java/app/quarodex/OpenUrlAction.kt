/*
 * Callback that opens url in a viewing activity; runCatching drops any failure, such as no app
 * handling it.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class OpenUrlAction(
    private val context: Context,
    private val url: String,
) : () -> Unit {
    override fun invoke() { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } }
}
