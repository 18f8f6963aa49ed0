package app.quarodex

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import app.quarodex.ui.theme.FonaTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cash / send-money screen and the emergency directory. */
@RunWith(RobolectricTestRunner::class)
class CashAndEmergencyTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val dialled = mutableListOf<String>()

    private fun tap(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun openCash() {
        rule.runOnUiThread { rule.activity.setContent { FonaTheme { CashSendScreen({ _, code -> dialled += code }, {}) } } }
    }

    @Test fun cashServiceAndPinnedBankDial() {
        openCash()
        tap("EcoCash")
        tap("Edit")
        tap("Stanbic")
        tap("Done")
        openCash()
        tap("Stanbic")
        assertEquals(listOf("*151#", "*247#"), dialled)
    }

    @Test fun directoryLocatesSearchesCopiesAndDials() {
        val opened = mutableListOf<String>()
        rule.runOnUiThread {
            rule.activity.setContent { FonaTheme { EmergencyDirectoryScreen({ c, n -> dialled += "${c.name}: $n" }, {}, { opened += it }) } }
        }
        rule.onNodeWithText("Zimbabwe  |  National").performClick()
        rule.onNodeWithText("Mutare  |  Manicaland").performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("PSC Mutare District Office"))
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Search the directory"))
        rule.onNodeWithText("Search the directory").performTextInput("Chikanga")
        rule.onAllNodesWithText("PSC Mutare District Office").assertCountEquals(0)
        tap("Chikanga Police")
        rule.onAllNodesWithContentDescription("Copy number").onFirst().performClick()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("02202011053", clipboard.primaryClip!!.getItemAt(0).text)
        rule.onAllNodesWithText("Call").onFirst().performClick()
        tap("Call 112")
        tap("Source: Ministry of Health  |  Impilo")
        assertEquals(listOf("Chikanga Police: 02202011053", "National emergency services: 112"), dialled)
        assertEquals(listOf("https://impilo.mohcc.gov.zw/welcome/emergency"), opened)
    }
}
