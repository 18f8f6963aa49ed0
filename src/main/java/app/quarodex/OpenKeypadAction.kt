/*
 * Callback that starts MainActivity with a boolean extra asking it to open the keypad.
 */
package app.quarodex

import android.content.Context
import android.content.Intent

internal class OpenKeypadAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("4na.open_keypad", true)
            // NEW_TASK is needed when the context is not an activity, and SINGLE_TOP reuses a
            // running top instance.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
    }
}
