package app.quarodex

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: boots MainActivity in Robolectric, saves its window to target/screens/start.png
 * and prints the texts on the screen. Not a test (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitForIdle()
        println("Screenshot: " + Screens.save(rule, "start").absolutePath)
        Screens.texts(rule).forEach { println("  | $it") }
    }
}
