/*
 * Shows the carrier in-call screen, passing it a dialpad flag from the launching intent plus
 * callbacks that background the task or close the activity. The flag is Compose state, so a later
 * intent asking for the dialpad recomposes the open screen.
 */
package app.quarodex

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.quarodex.ui.theme.FonaTheme

class CarrierInCallActivity : ComponentActivity() {
    var requestedDialpad by mutableStateOf(false)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent yields false through the == true check.
        requestedDialpad = intent?.getBooleanExtra(EXTRA_SHOW_DIALPAD, false) == true
        enableEdgeToEdge()
        setContent {
            FonaTheme {
                CarrierInCallScreen(
                    showDialpadRequested = requestedDialpad,
                    onMinimize = { moveTaskToBack(true) },
                    onFinish = { finish() },
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A new intent without the extra never clears a dialpad already requested.
        if (intent.getBooleanExtra(EXTRA_SHOW_DIALPAD, false)) requestedDialpad = true
    }

    companion object {
        const val EXTRA_SHOW_DIALPAD = "4na.show_dialpad"
    }
}
