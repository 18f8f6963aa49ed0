/*
 * Drives MainActivity's contact profile and call routing against Robolectric's telecom, role,
 * alarm, subscription and notification shadows. Before the compose rule launches MainActivity, the
 * device rule grants phone and contacts permissions, seeds one phone-book row and sets the network
 * country to zw. Helpers register SIM phone accounts, tap nodes, and walk to a profile or down the
 * SIM call path. Results are read back from the last outgoing call, the Contacts rows, the
 * scheduled alarms and the posted notifications.
 */
package app.quarodex

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.PhoneAccountBuilder
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** Issue 5's jobs from MainActivity: profile, route and SIM choice, dialer role, keypad, reverse call, call me back, save, reminder, block. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class ProfileCallsTest {
    @get:Rule(order = 0) val host = TestHost()
    /** The device before the app starts: phone and contacts permissions granted, Ada in the phone book, Zimbabwe network. */
    @get:Rule(order = 1) val device = object : ExternalResource() {
        override fun before() {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
            // rows lives in a companion object and outlasts each test, so it is reset before every
            // launch.
            Contacts.rows.clear(); Contacts.rows += arrayOf<Any?>(1L, "Ada Moyo", "+263771000001", null)
            Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
            // The network country the app reads from the telephony shadow.
            shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setNetworkCountryIso("zw")
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /** The phone book: rows of (contact id, name, number, photo); inserts from a save add a row. */
    class Contacts : ContentProvider() {
        // Kept static so that rows added by insert stay readable from the test. names holds
        // display names by raw contact id until a phone row uses them.
        companion object { val rows = mutableListOf<Array<Any?>>(); val names = mutableMapOf<Long, String>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Uses the raw contact id from the values, or rows.size + 10 when it is absent (11
            // with one seeded row).
            val raw = values?.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) ?: (rows.size + 10L)
            // A name insert only records the display name.
            if (values?.getAsString(ContactsContract.Data.MIMETYPE) == StructuredName.CONTENT_ITEM_TYPE) names[raw] = values.getAsString(StructuredName.DISPLAY_NAME)
            // A phone insert appends (raw id, recorded name, number, null), so the name must be
            // inserted first or the row's name is null.
            if (values?.getAsString(ContactsContract.Data.MIMETYPE) == Phone.CONTENT_ITEM_TYPE) rows += arrayOf<Any?>(raw, names[raw], values.getAsString(Phone.NUMBER), null)
            // Returns the uri with the raw id appended.
            return ContentUris.withAppendedId(uri, raw)
        }
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val telecom get() = shadowOf(app.getSystemService(TelecomManager::class.java))
    /**
     * The dialled tel URI's scheme-specific part, which is the bare number or code.
     */
    private val lastDialled get() = telecom.lastOutgoingCall.address.schemeSpecificPart

    /**
     * Registers an enabled call-provider account under MainActivity's component with the given id
     * and label, and returns its handle for comparison.
     */
    private fun sim(id: String, label: String) = PhoneAccountHandle(ComponentName(app, MainActivity::class.java), id).also {
        app.getSystemService(TelecomManager::class.java).registerPhoneAccount(PhoneAccountBuilder(it, label).setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build())
    }
    private fun tab(label: String) = rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    /**
     * Takes the last node with the text, which is the topmost dialog's copy, clicks it through its
     * semantics action, then waits for the UI to settle.
     */
    private fun tap(text: String) { rule.onAllNodesWithText(text).onLast().performSemanticsAction(SemanticsActions.OnClick); rule.waitForIdle() }
    private fun openProfile() { tab("Contacts"); rule.onNodeWithText("Ada Moyo").performClick() }
    private fun scrollProfileTo(text: String) = rule.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text))
    /**
     * Opens the profile, presses Call and picks Mobile call.
     */
    private fun callBySim() { openProfile(); rule.onNodeWithContentDescription("Call").performClick(); tap("Mobile call") }

    @Test fun profileShowsTheContactAndBackClosesIt() {
        openProfile()
        rule.onNodeWithText("Live contact identity").assertExists()
        // Each scroll fails unless its section is in the profile.
        scrollProfileTo("Email"); scrollProfileTo("Best way to reach Ada Moyo"); scrollProfileTo("HISTORY")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Live contact identity").assertDoesNotExist()
        // Back closed the profile without finishing the activity.
        assertTrue(!rule.activity.isFinishing)
    }

    @Test fun simCallWithTwoSimsAsksWhichAndRecentsShowsIt() {
        sim("1", "Econet"); val netOne = sim("2", "NetOne")
        callBySim()
        // With two accounts registered, the app asks which SIM to use.
        rule.onNodeWithText("Econet").assertExists()
        tap("NetOne")
        // The placed call carries the chosen account in its extras.
        assertEquals(netOne, telecom.lastOutgoingCall.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, PhoneAccountHandle::class.java))
        assertEquals("+263771000001", lastDialled)
        // Goes back through People to Recents, which must list the call.
        tap("People"); tab("Recents")
        rule.onNodeWithText("Ada Moyo").assertExists()
    }

    @Test fun missingDialerRoleIsAskedForThenTheCallGoesOn() {
        sim("1", "Econet")
        // The dialer role is available but not held, so the call first requests it.
        val roles = shadowOf(app.getSystemService(RoleManager::class.java)); roles.addAvailableRole(RoleManager.ROLE_DIALER)
        callBySim()
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.action)
        // No call is placed while the role request is open.
        assertTrue(telecom.allOutgoingCalls.isEmpty())
        roles.addHeldRole(RoleManager.ROLE_DIALER)
        // RESULT_OK is returned only after the role is held; the call must then go on.
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, null) }
        rule.waitForIdle()
        assertEquals("+263771000001", lastDialled)
    }

    @Test fun keypadNumberOpensTheRouteChooserAndAStarCodeIsPlacedAtOnce() {
        sim("1", "Econet"); tab("Keypad")
        "0772000009".forEach { rule.onNode(hasText("$it") and hasClickAction()).performClick() }
        rule.onNodeWithContentDescription("Call").performClick()
        // A plain number opens the route chooser instead of dialling.
        rule.onNodeWithText("Call 0772000009").assertExists()
        rule.onNodeWithText("4NA Internet Call").assertExists()
        tap("4NA Internet Call")
        // Ten deletes clear the ten digits typed.
        repeat(10) { rule.onNodeWithContentDescription("Delete").performClick() }
        "*100#".forEach { rule.onNode(hasText("$it") and hasClickAction()).performClick() }
        rule.onNodeWithContentDescription("Call").performClick()
        // A star code is dialled straight away, without the chooser.
        assertEquals("*100#", lastDialled)
    }

    @Test fun reverseCallOnNetOneDialsThe164Number() {
        sim("1", "Econet"); sim("2", "NetOne")
        callBySim()
        // The reverse-call option for the second SIM's network; the expected string is the
        // contact's number without its + after a 164 prefix.
        tap("Reverse call | NetOne")
        assertEquals("164263771000001", lastDialled)
    }

    @Test fun callMeBackDialsTheNetworksCodeForTheContact() {
        sim("1", "Econet")
        openProfile(); rule.onNodeWithText("Call back").performClick()
        // Call back dials a code built around the number in local form: +263771000001 becomes
        // 0771000001.
        assertEquals("*555*0771000001#", lastDialled)
    }

    @Test fun numberSavedWithThe00PrefixIsCalledBackAndReverseCalledAsLocal() {
        sim("1", "NetOne")
        // The number is pasted with a 00 prefix in front of the country code.
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("n", "00263772000002"))
        tab("Keypad"); rule.onNodeWithText("Paste").performClick()
        rule.onNodeWithText("Name").performTextInput("Bo Dube")
        rule.onNodeWithText("Save contact").performClick(); rule.waitForIdle()
        tab("Contacts"); rule.onNodeWithText("Bo Dube").performClick()
        rule.onNodeWithText("Call back").performClick()
        // 00263 is replaced by a leading 0 inside the single SIM's call-back code.
        assertEquals("*141*0772000002#", lastDialled)
        // A second SIM is added so that Mobile call offers the reverse-call choice.
        sim("2", "Econet")
        rule.onNodeWithContentDescription("Call").performClick(); tap("Mobile call")
        tap("Reverse call | NetOne")
        // The 00 form gives the same 164 string as a + number would.
        assertEquals("164263772000002", lastDialled)
    }

    @Test fun simsWithCardIdHandlesEachGetTheirOwnCarrier() {
        // Two active subscriptions supply the carrier names by slot.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Econet").buildSubscriptionInfo(),
            SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("NetOne").buildSubscriptionInfo())
        // The account ids are long numeric strings rather than 1 and 2, and the labels name no
        // carrier. The chooser must still show the subscriptions' carrier names, and the second
        // one must map to the second account.
        sim("8926301000000000001", "SIM 1"); val second = sim("8926301000000000002", "SIM 2")
        callBySim()
        rule.onNodeWithText("Econet").assertExists()
        tap("NetOne")
        assertEquals(second, telecom.lastOutgoingCall.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, PhoneAccountHandle::class.java))
    }

    @Test fun pastedNumberSavedUnderANameReachesThePhoneBookAndTheList() {
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("n", "0779999999"))
        tab("Keypad"); rule.onNodeWithText("Paste").performClick()
        rule.onNodeWithText("Name").performTextInput("Bo Dube")
        rule.onNodeWithText("Save contact").performClick(); rule.waitForIdle()
        // Columns 1 and 2 of the last row are its name and number, so the save wrote the name
        // before the phone row.
        assertEquals(listOf("Bo Dube", "0779999999"), Contacts.rows.last().slice(1..2))
        tab("Contacts"); rule.onNodeWithText("Bo Dube").assertExists()
    }

    @Test fun reminderSchedulesAnAlarmWhoseReceiverPostsTheNotificationAndClearRemovesIt() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // onLast picks the last node described as Call reminder.
        openProfile(); rule.onAllNodesWithContentDescription("Call reminder").onLast().performClick()
        tap("Set reminder")
        // The set reminder shows as a row whose text contains "Amber - ".
        rule.onNodeWithText("Amber - ", substring = true).assertExists()
        // Robolectric only records alarms, so the receiver is called by hand with the intent saved
        // in the scheduled alarm's PendingIntent.
        CallReminderReceiver().onReceive(app, shadowOf(alarms.scheduledAlarms.single().operation).savedIntent)
        // android.title is the notification's title extra.
        assertEquals("Call Ada Moyo", shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().extras.getString("android.title"))
        rule.onNodeWithText("Amber - ", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        tap("Clear reminder")
        // Clearing the reminder must cancel its alarm.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test fun blockingFromTheProfileListsTheNumberAndAReportRaisesTheCount() {
        // Scrolls to the Block contact section, then taps Block and confirms with Block caller.
        openProfile(); scrollProfileTo("Block contact"); tap("Block")
        tap("Block caller")
        rule.onNodeWithText("Caller blocked").assertExists()
        // The contact's number must now be stored as blocked.
        assertTrue(SpamProtectionStore(app).isBlocked("+263771000001"))
        tap("Robocall")
        // One Robocall report must show a count of 1.
        rule.onNodeWithText("Reported 1 time on this device").assertExists()
    }
}
