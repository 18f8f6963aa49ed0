/*
 * Drives MainActivity's main screen through Compose test nodes on a w411dp-h891dp screen. The
 * rules run in order: TestHost, then device, then the compose rule that launches MainActivity.
 * device grants READ_CONTACTS, registers the Contacts provider under ContactsContract.AUTHORITY,
 * and stores two recent calls and a call note, so the app finds that data when it starts. The
 * tests then click through tabs, Recents filters, feature cards, the contact list, favourites and
 * the keypad, and check what each shows.
 */
package app.quarodex

import android.Manifest
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's jobs, driven from MainActivity: tabs, recents, feature cards, contacts, favourites, keypad. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainScreenTest {
    @get:Rule(order = 0) val host = TestHost()
    /** The host before the app starts: READ_CONTACTS granted, two phone-book contacts, two stored calls and a call note. */
    @get:Rule(order = 1) val device = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
            // Registering under the contacts authority routes the app's ContactsContract queries
            // to Contacts.
            Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
            LocalStateStore(app).saveRecents(listOf(
                RecentCall(contactId = null, name = "Bob Banda", phoneNumber = "+263772000002", timeLabel = "09:00", direction = Direction.INCOMING, missed = true, routeLabel = "Mobile · SIM"),
                RecentCall(contactId = null, name = "Cat Chari", phoneNumber = "+263772000003", timeLabel = "08:00", direction = Direction.OUTGOING, missed = false, routeLabel = "4NA · Internet"),
            ))
            // Saved against the missed call's number, so that call's detail shows the note.
            CallNoteStore(app).save("+263772000002", "Bob Banda", "Bring the invoice")
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /** The phone book: Ada and Zoe, one number each. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // Ignores the uri, selection and sort and always returns both rows. Each row fills four
        // columns in order (id, name, number, photo), so the projection must name four columns or
        // addRow throws.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf(1L, "Ada Moyo", "+263771000001", null)); addRow(arrayOf(2L, "Zoe Ncube", "+263771000026", null)) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Matching Role.Tab as well as the text keeps a tab apart from other nodes with the same
     * label.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    /**
     * Each read goes through the activity's provider, which returns the same MainViewModel while
     * the activity lives.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    @Test fun tabsSwitch() {
        rule.onNodeWithText("Text").assertIsDisplayed()
        tab("Contacts"); rule.onNodeWithText("Search contacts").assertIsDisplayed()
        tab("Favourites"); rule.onNodeWithText("No favourites yet").assertIsDisplayed()
        tab("Keypad"); rule.onNodeWithText("Paste").assertIsDisplayed()
        // Paste exists only on the keypad, so its absence shows that Recents replaced it.
        tab("Recents"); rule.onNodeWithText("Paste").assertDoesNotExist()
    }

    @Test fun recentsFilterMissedAndOpenTheDetailWithItsNote() {
        // The Outgoing filter shows the outgoing call; Missed then hides it.
        rule.onNodeWithText("Outgoing").performClick()
        rule.onNodeWithText("Cat Chari").assertIsDisplayed()
        rule.onNodeWithText("Missed").performClick()
        rule.onNodeWithText("Cat Chari").assertDoesNotExist()
        rule.onNodeWithText("Bob Banda").performClick()
        rule.onNodeWithText("Bring the invoice").assertIsDisplayed()
    }

    @Test fun featureCardsOpenTheirPanels() {
        // Each pair is a card label and a text its panel shows. onFirst is used because a label
        // can appear more than once.
        listOf("Voice notes" to "Voice inbox", "Call signals" to "In a meeting", "USSD services" to "CALL ME BACK", "Cash" to "Cash & send money", "Emergency" to "Emergency directory").forEach { (card, panel) ->
            rule.onAllNodesWithText(card).onFirst().performClick()
            rule.onNodeWithText(panel).assertIsDisplayed()
            // Panels close through either a text button or an icon described as Close.
            rule.onNode(hasText("Close") or hasContentDescription("Close")).performClick()
        }
        // The Text card opens a contact chooser instead of a panel.
        rule.onNodeWithText("Text").performClick()
        rule.onNodeWithText("Choose a contact to text").assertIsDisplayed()
        tab("Recents")
        rule.onNodeWithText("Low data").performClick()
        rule.onNodeWithText("Low data mode").assertIsDisplayed()
    }

    /** The default screen: under the class's w411dp-h891dp, Robolectric leaves a dialog's compose root a measure behind after each frame and it never goes idle. */
    @Config(qualifiers = "w320dp-h470dp")
    @Test fun ussdNumberInputIsFilledFromTheContactPicker() {
        rule.onNodeWithText("USSD services").performClick()
        // The last scrollable node is the panel's list, scrolled until its Call me back entry is
        // composed.
        rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("Call me back"))
        rule.onAllNodesWithText("Call me back").onFirst().performClick()
        rule.onNodeWithContentDescription("Choose a contact").performClick()
        rule.onNodeWithText("Zoe Ncube").performClick()
        // The picked contact's number fills the input.
        rule.onNodeWithText("+263771000026").assertIsDisplayed()
    }

    @Test fun contactsAreListedSearchedAndTheRailJumps() {
        tab("Contacts")
        rule.onNodeWithText("Ada Moyo").assertIsDisplayed()
        rule.onNodeWithText("Zoe Ncube").assertIsDisplayed()
        // Index 1 is the second node whose whole text is Z; after the click, three such nodes are
        // expected.
        rule.onAllNodesWithText("Z")[1].performClick()
        rule.onAllNodesWithText("Z").assertCountEquals(3)
        // The lowercase query must still find the matching contact and hide the other.
        rule.onNodeWithText("Search contacts").performTextInput("zoe")
        rule.onNodeWithText("Ada Moyo").assertDoesNotExist()
        rule.onNodeWithText("Zoe Ncube").assertIsDisplayed()
    }

    @Test fun favouritesShowAFavouredContactAndRefuseAPrivateOne() {
        // Waits so the phone-book contacts are loaded before the first one is read.
        rule.waitForIdle()
        val ada = vm.contacts.value.first()
        // A secure-only contact, which favourites must refuse.
        val secret = vm.createSecureOnlyContact("Sam Secret", "+263771000099")
        ToggleFavouriteAction(vm, ada)()
        ToggleFavouriteAction(vm, secret)()
        tab("Favourites")
        rule.onNodeWithText("Ada Moyo").assertIsDisplayed()
        // Only the phone-book contact ends up favoured.
        assertFalse(secret.id in vm.favourites.value)
    }

    @Test fun keypadTypesDigitsAndPastesANumberToSave() {
        tab("Keypad")
        listOf("1", "2", "3").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText("123").assertIsDisplayed()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "+263 77 123 4567"))
        rule.onNodeWithText("Paste").performClick()
        // Pasting drops the spaces: +263 77 123 4567 becomes +263771234567.
        rule.onNodeWithText("+263771234567").assertIsDisplayed()
    }
}
