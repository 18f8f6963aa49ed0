/*
 * Drives the service panels of MainActivity: the USSD hub and its dialogs, phone settings, cash
 * and the emergency directory. Outcomes are read through Robolectric shadows: numbers placed
 * through TelecomManager, activities started, and clipboard contents. A rule that runs before
 * launch grants call and phone-state permissions and registers one enabled phone account, so
 * dialling has a call provider.
 */
package app.quarodex

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.PhoneAccountBuilder

/** Issue 9's jobs from MainActivity: the USSD hub and its dialogs, phone settings, cash, the emergency directory. */
@RunWith(RobolectricTestRunner::class)
class ServicePanelsTest {
    /**
     * Order 0, then the device rule, then the activity, so the SIM account exists when the screen
     * first loads.
     */
    @get:Rule(order = 0) val host = TestHost()
    /** The device: phone permissions granted and one NetOne SIM. */
    @get:Rule(order = 1) val device = object : ExternalResource() {
        override fun before() {
            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
            // The account handle belongs to MainActivity's component with id "1".
            val sim = PhoneAccountHandle(ComponentName(app, MainActivity::class.java), "1")
            app.getSystemService(TelecomManager::class.java).registerPhoneAccount(
                PhoneAccountBuilder(sim, "NetOne").setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build())
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Each call TelecomManager placed, in order, reduced to its address without the scheme. This
     * is what the tests compare against the expected codes.
     */
    private val dialled get() = shadowOf(app.getSystemService(TelecomManager::class.java)).allOutgoingCalls.map { it.address.schemeSpecificPart }
    private val clipboard get() = app.getSystemService(ClipboardManager::class.java)

    /**
     * Scrolls the last scrollable container until a node with this text is composed. Lazy lists
     * only hold composed items, so the scroll must come before the lookup.
     */
    private fun scrollTo(text: String) = rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text))
    /**
     * onFirst because the same text can appear on more than one node.
     */
    private fun tap(text: String) { scrollTo(text); rule.onAllNodesWithText(text).onFirst().performClick() }
    private fun open(card: String) = rule.onAllNodesWithText(card).onFirst().performScrollTo().performClick()
    private fun close() = rule.onNodeWithContentDescription("Close").performClick()

    @Test fun hubFiltersKeepsFavouritesAndDialsACode() {
        open("USSD services")
        rule.onNodeWithText("Self-service").performClick()
        // Favouriting is matched by content description. After close and reopen, the button reads
        // "Unfavourite", which shows the choice was kept.
        rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasContentDescription("Favourite Request PUK"))
        rule.onNodeWithContentDescription("Favourite Request PUK").performClick()
        close(); open("USSD services")
        rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasContentDescription("Unfavourite Request PUK"))
        tap("Request PUK")
        // Exactly one dial, with the code of the favourited entry.
        assertEquals(listOf("*123*3#"), dialled)
    }

    @Test fun codeWithInputsDialsTheBuiltCodeEvenWithAnEmptyInput() {
        open("USSD services")
        tap("OneMoney cash out")
        rule.onNodeWithText("Agent code").performTextInput("12345")
        rule.onNodeWithText("Dial").performClick()
        // Only the agent code is typed; the expected string still ends in an empty field before #,
        // so dialling goes ahead with a blank input.
        assertEquals(listOf("*111*4*1*12345*#"), dialled)
    }

    @Test fun pastedVoucherIsRecharged() {
        // The clipboard holds sixteen digits in groups of four plus a serial. The expected dial
        // joins the groups, so "1234 5678 9012 3456" becomes "1234567890123456", and the serial is
        // not used.
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "Your voucher: 1234 5678 9012 3456. Serial 77"))
        open("USSD services")
        tap("Recharge airtime")
        rule.onNodeWithText("Paste").performClick()
        rule.onNodeWithText("Recharge").performClick()
        rule.onNodeWithText("Confirm").performClick()
        assertEquals(listOf("*133*1234567890123456#"), dialled)
    }

    @Test fun clipboardWithoutVoucherSaysSo() {
        // The only digits are one short run, so paste must report that no voucher was found.
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "call me at 0771"))
        open("USSD services")
        tap("Recharge airtime")
        rule.onNodeWithText("Paste").performClick()
        rule.onNodeWithText("No clear voucher PIN was found on the clipboard.").assertExists()
    }

    @Test fun scannedCardWithoutTextSaysSo() {
        open("USSD services")
        tap("Recharge airtime")
        rule.onNodeWithText("Scan airtime card").performClick()
        val shadow = shadowOf(rule.activity)
        // nextStartedActivityForResult captures the camera request so its result can be delivered
        // back.
        val camera = shadow.nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // Delivers RESULT_OK with a blank 4×4 bitmap in the "data" extra, on the UI thread. A
        // blank image gives the recognizer no text to read.
        rule.runOnUiThread { shadow.receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo)) }
        rule.onNodeWithText("No clear voucher PIN found. Try again with better light or enter it manually.").assertExists()
    }

    @Test fun phoneSettingsOpenTheOperatorScreen() {
        open("USSD services")
        tap("Phone settings")
        rule.onNodeWithText("Network operator").performClick()
        // The operator entry must start the system network-operator settings screen.
        assertEquals("android.settings.NETWORK_OPERATOR_SETTINGS", shadowOf(rule.activity).nextStartedActivity.action)
    }

    @Test fun callMeBackNetworkPickOpensContacts() {
        open("USSD services")
        // Tapping a network label in the hub opens the contact search.
        rule.onNodeWithText("NetOne").performClick()
        rule.onNodeWithText("Search contacts").assertExists()
    }

    @Test fun cashServiceAndPinnedBankDial() {
        open("Cash")
        tap("OneMoney")
        // Edit mode pins a bank, and Done saves the pin. After close and reopen, the bank can be
        // tapped from the pinned set.
        tap("Edit"); tap("Stanbic"); tap("Done")
        close(); open("Cash")
        tap("Stanbic")
        // Two dials in order: the first from the cash service, the second from the pinned bank.
        assertEquals(listOf("*111#", "*247#"), dialled)
    }

    @Test fun directoryLocatesSearchesCopiesDialsAndLinks() {
        open("Emergency")
        // The location is changed from the national default to a city before the directory is
        // searched.
        rule.onNodeWithText("Zimbabwe  |  National").performClick()
        rule.onNodeWithText("Mutare  |  Manicaland").performClick()
        // Scrolling to this office first shows it was listed; after the search its count must be
        // 0.
        scrollTo("PSC Mutare District Office")
        scrollTo("Search the directory")
        rule.onNodeWithText("Search the directory").performTextInput("Chikanga")
        rule.onAllNodesWithText("PSC Mutare District Office").assertCountEquals(0)
        scrollTo("Chikanga Police")
        // Copies the first result's number, then checks the clipboard's first item.
        rule.onAllNodesWithContentDescription("Copy number").onFirst().performClick()
        assertEquals("02202011053", clipboard.primaryClip!!.getItemAt(0).text)
        // Call on the first result dials it directly; "Call 112" adds a second dial, and the
        // source link must start a view activity for its address.
        rule.onAllNodesWithText("Call").onFirst().performClick()
        tap("Call 112")
        tap("Source: Ministry of Health  |  Impilo")
        assertEquals(listOf("02202011053", "112"), dialled)
        assertEquals("https://impilo.mohcc.gov.zw/welcome/emergency", shadowOf(rule.activity).nextStartedActivity.dataString)
    }
}
