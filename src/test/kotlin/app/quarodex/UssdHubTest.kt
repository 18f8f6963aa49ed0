package app.quarodex

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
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
import org.robolectric.Shadows.shadowOf

/** The USSD hub, its input and voucher dialogs, and the phone-settings sheet. */
@RunWith(RobolectricTestRunner::class)
class UssdHubTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val dialled = mutableListOf<String>()

    private fun openHub() {
        rule.runOnUiThread { rule.activity.setContent { FonaTheme { UssdHubScreen({ _, code -> dialled += code }, {}, {}) } } }
    }

    private fun tap(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    @Test fun filtersFavouritesAndDialsACode() {
        openHub()
        rule.onNodeWithText("Self-service").performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Request PUK"))
        rule.onNodeWithContentDescription("Favourite Request PUK").performClick()
        openHub()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasContentDescription("Unfavourite Request PUK"))
        tap("Request PUK")
        assertEquals(listOf("*123*3#"), dialled)
    }

    @Test fun codeWithInputsDialsTheBuiltCode() {
        openHub()
        tap("OneMoney cash out")
        rule.onNodeWithText("Agent code").performTextInput("12345")
        rule.onNodeWithText("Dial").performClick()
        assertEquals(listOf("*111*4*1*12345*#"), dialled)
    }

    @Test fun pastedVoucherIsRecharged() {
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "Your voucher: 1234 5678 9012 3456. Serial 77"))
        openHub()
        tap("Recharge airtime")
        rule.onNodeWithText("Paste").performClick()
        rule.onNodeWithText("Recharge").performClick()
        rule.onNodeWithText("Confirm").performClick()
        assertEquals("*133*1234567890123456#", dialled.single())
    }

    @Test fun clipboardWithoutVoucherSaysSo() {
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "call me at 0771"))
        openHub()
        tap("Recharge airtime")
        rule.onNodeWithText("Paste").performClick()
        rule.onNodeWithText("No clear voucher PIN was found on the clipboard.").assertExists()
    }

    @Test fun scannedCardWithoutTextSaysSo() {
        openHub()
        tap("Recharge airtime")
        rule.onNodeWithText("Scan airtime card").performClick()
        val shadow = shadowOf(rule.activity)
        val camera = shadow.nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { shadow.receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo)) }
        rule.onNodeWithText("No clear voucher PIN found. Try again with better light or enter it manually.").assertExists()
    }

    @Test fun phoneSettingsOpenTheOperatorScreen() {
        openHub()
        tap("Phone settings")
        rule.onNodeWithText("Network operator").performClick()
        assertEquals("android.settings.NETWORK_OPERATOR_SETTINGS", shadowOf(rule.activity).nextStartedActivity.action)
    }
}
