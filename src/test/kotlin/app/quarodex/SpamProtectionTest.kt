/*
 * Renders SpamProtectionScreen directly in MainActivity with setContent, collecting its onMessage
 * texts, and checks the results both on screen and in SpamProtectionStore. The tests cover
 * blocking and unblocking a number, refusing a number that is too short, switching the rules,
 * requesting the call-screening role through RoleManager, and listing reports.
 */
package app.quarodex

import android.app.Activity
import android.app.role.RoleManager
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SpamProtectionTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val messages = mutableListOf<String>()
    private val store get() = SpamProtectionStore(rule.activity)

    /**
     * Replaces the activity's content with the screen alone; messages gathers each text passed to
     * onMessage.
     */
    private fun open() = rule.activity.setContent { SpamProtectionScreen(onBack = {}, onMessage = { messages += it }) }

    @Test fun manualBlockListsAndUnblockRemoves() {
        open()
        rule.onNodeWithText("Phone number").performTextInput("+263 77 123 4567")
        rule.onNodeWithText("Block number").performClick()
        assertEquals(listOf("Number blocked"), messages)
        // The number typed with spaces is listed with the spaces removed.
        rule.onNodeWithText("+263771234567").assertExists()
        rule.onNodeWithText("Unblock").performClick()
        // After unblocking, the empty-list text returns and the store holds no numbers.
        rule.onNodeWithText("No blocked callers yet. Marked spam numbers will appear here.").assertExists()
        assertTrue(store.blocked().isEmpty())
    }

    @Test fun tooShortNumberIsRefused() {
        open()
        rule.onNodeWithText("Phone number").performTextInput("12")
        rule.onNodeWithText("Block number").performClick()
        assertEquals(listOf("Enter a valid phone number"), messages)
    }

    @Test fun rulesSwitchAndPersist() {
        open()
        // Clicking each switch once is enough to write the settings; no save button is pressed.
        rule.onAllNodes(isToggleable()).apply { get(0).performClick(); get(1).performClick(); get(2).performClick() }
        assertEquals(SpamSettings(true, true, false), store.settings())
    }

    @Test fun activatingScreeningRequestsTheRole() {
        val roles = shadowOf(rule.activity.getSystemService(RoleManager::class.java))
        roles.addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        open()
        rule.onNodeWithText("Activate call screening").performClick()
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(RoleManager.ROLE_CALL_SCREENING, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // The role is marked held before the result comes back, so the screen, checking again,
        // shows screening as active.
        roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        rule.onNodeWithText("4NA can screen normal incoming SIM calls").assertExists()
    }

    @Test fun aNumberReportedTwiceListsTwice() {
        // Two reports of the same number under the same name give two rows, not one merged entry.
        repeat(2) { store.report("0771234567", "Pest", SpamCategory.SCAM) }
        open()
        assertEquals(2, rule.onAllNodesWithText("Pest").fetchSemanticsNodes().size)
    }
}
