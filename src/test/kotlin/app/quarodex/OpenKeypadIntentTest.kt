/*
 * Checks that invoking OpenKeypadAction records an activity start whose intent opens MainActivity
 * on the Keypad tab. The intent is launched through ActivityScenario, and the Keypad tab is shown
 * by its Paste button. An empty compose rule is used because the scenario, not the rule, starts
 * the activity.
 */
package app.quarodex

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** OpenKeypadAction's intent starts MainActivity on the Keypad tab. */
@RunWith(RobolectricTestRunner::class)
class OpenKeypadIntentTest {
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun openKeypadIntentSelectsKeypad() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        OpenKeypadAction(app)()
        // use closes the scenario once the check is done.
        ActivityScenario.launch<MainActivity>(shadowOf(app).nextStartedActivity).use {
            rule.onNodeWithText("Paste").assertIsDisplayed()
        }
    }
}
