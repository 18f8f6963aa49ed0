package app.quarodex

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: boots MainActivity in Robolectric, saves its window to target/screens/start.png
 * and prints the texts on the screen. Not a test (surefire's default includes skip it). The host is a new install
 * with the server setting pointed at RELAY_URL.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule(order = 0) val host = TestHost(email = null)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitForIdle()
        println("Screenshot: " + Screens.save(rule, "start").absolutePath)
        Screens.texts(rule).forEach { println("  | $it") }
    }
}
