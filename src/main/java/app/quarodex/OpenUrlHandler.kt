/*
 * Opens a URL in whichever app handles a view intent, and shows a snackbar if starting that
 * activity throws.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenUrlHandler(
    private val boxScope: BoxScope,
    private val context: Context,
    private val uiScope: CoroutineScope,
    private val snackbar: SnackbarHostState,
) : (String) -> Unit {
    override fun invoke(url: String) {
        // Uri.parse does not check the string, so a malformed link or one no app can handle shows
        // up as an exception from startActivity, which takes the failure branch below.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            // Tell the user when no app could open the link instead of failing silently.
            .onFailure { uiScope.launch { snackbar.showSnackbar("no app to open that link") } }
    }
}
