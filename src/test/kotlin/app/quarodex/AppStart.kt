package app.quarodex

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: boots MainActivity in Robolectric as a new install, with the server setting pointed at
 * RELAY_URL. Saves the sign-in screen to target/screens/start.png, then signs in as the host would (the account
 * chooser answers, a number is typed) and saves the main screen to target/screens/main.png, printing the texts on
 * each. Not a test (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    @get:Rule(order = 0) val host = TestHost(email = null)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun show(name: String) {
        rule.waitForIdle()
        println("Screenshot: " + Screens.save(rule, name).absolutePath)
        Screens.texts(rule).forEach { println("  | $it") }
    }

    @Test fun start() {
        show("start")
        rule.onNodeWithText("Sign in with Google").performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivityForResult.intent
        shadowOf(rule.activity).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"))
        rule.waitForIdle()
        rule.onNodeWithText("Primary number").performTextInput("+263771234567")
        rule.onNodeWithText("Continue").performClick()
        show("main")
    }
}
