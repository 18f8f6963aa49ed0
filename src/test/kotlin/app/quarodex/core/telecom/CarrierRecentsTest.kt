/*
 * Checks that a SIM call ending while MainActivity is showing appears in its Recents list with the
 * carrier route. TestHost runs first, and the compose rule then starts the activity.
 */
package app.quarodex.core.telecom

import android.telecom.Call
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.quarodex.MainActivity
import app.quarodex.TestHost
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A SIM call that ends while the app is open shows in Recents with its carrier route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CarrierRecentsTest {
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val telecom by lazy { TelecomHost() }

    @After fun unbind() { telecom.controller.destroy() }

    @Test fun missedSimCallShowsInRecents() {
        TelecomHost.knowContact("Tendai Moyo")
        val call = telecom.add("+263771234567", Call.STATE_RINGING)
        rule.waitForIdle()
        telecom.end(call)
        rule.waitForIdle()
        rule.onNodeWithText("Tendai Moyo").assertExists()
        // Finds the missed row by its label prefix and checks that the same text also holds the
        // route.
        rule.onNodeWithText("Missed | ", substring = true).assertTextContains("Mobile  |  NetOne", substring = true)
    }
}
