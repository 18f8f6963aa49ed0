/*
 * Drives the secure state from the dial pad. Typing the saved six-digit PIN and # raises a
 * biometric prompt, and a successful prompt opens the secure screen with FLAG_SECURE set on the
 * window. The rule chain seeds the phone book, one recent call, the PIN and biometric capability
 * before MainActivity launches. Tests then move a contact into secure state, create a secure-only
 * contact, toggle its presence policy, restore it and lock again.
 */
package app.quarodex

import android.Manifest
import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.provider.ContactsContract
import android.view.WindowManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers

/** Secure state from the keypad PIN: unlock, move, create, restore, undercover, lock. */
@RunWith(RobolectricTestRunner::class)
class SecureStateTest {
    /**
     * Order 0: test host setup runs before the device state below and before the activity.
     */
    @get:Rule(order = 0) val host = TestHost()

    /** The device: Ada and Zoe in the phone book (READ_CONTACTS granted), a call with Ada, a PIN set up, a screen lock. */
    @get:Rule(order = 1) val device = object : ExternalResource() {
        // Runs before the compose rule, so the activity's first load already sees these contacts,
        // recents, PIN and biometric state.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
            // Queries against the contacts authority are answered by MainScreenTest.Contacts.
            Robolectric.setupContentProvider(MainScreenTest.Contacts::class.java, ContactsContract.AUTHORITY)
            // Has the same name as a phone-book contact, so the move test can check that this call
            // follows the contact into the private recents.
            LocalStateStore(app).saveRecents(listOf(RecentCall(contactId = null, name = "Ada Moyo", phoneNumber = "+263771000001", timeLabel = "09:00", direction = Direction.INCOMING, missed = false, routeLabel = "Mobile · SIM")))
            SecureStateStore(app).setPin("482915")
            Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
            // Locks the session so each test starts from the locked state, whatever an earlier
            // test left.
            SecureSession.lock()
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each read resolves from the current activity's ViewModelStore and returns the
     * instance the screen uses.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val callVm get() = ViewModelProvider(rule.activity)[CallViewModel::class.java]

    private fun keypad(keys: String) {
        // Text plus the Tab role picks the tab, not some other node labelled "Keypad".
        rule.onNode(hasText("Keypad") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        // One click per character; requiring a click action skips plain text that contains the
        // same digit. "482915#" is seven clicks.
        keys.forEach { rule.onNode(hasText(it.toString()) and hasClickAction()).performClick() }
    }

    private fun unlock() {
        keypad("482915#")
        // Completes the prompt that the correct PIN opened; waitForIdle then lets the secure
        // screen compose.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        rule.waitForIdle()
    }

    private fun moveAda() {
        rule.onNodeWithText("Add contact").performClick()
        // onLast, because the name already appears elsewhere on screen when the add list opens.
        rule.onAllNodesWithText("Ada Moyo").onLast().performClick()
    }

    @Test fun rightPinAndDeviceAuthenticationOpenSecureState() {
        keypad("111111#")
        // A wrong PIN followed by # must not raise any prompt.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        unlock()
        rule.onNodeWithText("Secure state").assertExists()
        // In Kotlin the infix and binds tighter than !=, so this reads (flags and FLAG_SECURE) !=
        // 0.
        assertTrue(rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test fun withoutDeviceAuthenticationItSaysSo() {
        // Capability is turned off after launch but before the PIN is typed, so the check made on
        // # sees false.
        Shadow.extract<ShadowBiometricManager>(rule.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        keypad("482915#")
        rule.onNodeWithText("Secure authentication is not available on this device").assertExists()
    }

    @Test fun movedContactLeavesTheMainListWithItsCalls() {
        unlock()
        moveAda()
        // After the move, only the other phone-book contact stays in the main list, and the recent
        // call moves to the private recents.
        assertEquals(listOf("Zoe Ncube"), vm.contacts.value.map { it.name })
        assertEquals(listOf("Ada Moyo"), vm.privateRecents.value.map { it.name })
        // Two nodes carry the name on the secure screen: the contact row and its recent call.
        assertEquals(2, rule.onAllNodesWithText("Ada Moyo").fetchSemanticsNodes().size)
    }

    @Test fun createdSecureOnlyContactIsSavedAndBlankFieldsKeepTheForm() {
        unlock()
        rule.onNodeWithText("Add contact").performClick()
        rule.onNodeWithText("New secure-only contact").performClick()
        rule.onNodeWithText("Phone number").performTextInput("+263771000050")
        // Create is pressed with the name still blank. The form must stay open so the name can be
        // typed and Create pressed again.
        rule.onNodeWithText("Create").performClick()
        rule.onNodeWithText("Name").performTextInput("Sam Secret")
        rule.onNodeWithText("Create").performClick()
        assertEquals(listOf("Sam Secret" to "+263771000050"), vm.privateContacts.value.map { it.name to it.phone })
        rule.onNodeWithText("Sam Secret").assertExists()
    }

    @Test fun secureProfileUndercoverReachesThePresencePolicyAndRestoreReturnsTheContact() {
        unlock()
        moveAda()
        // Reads the signaling client's private privacyOfflineFor set by reflection; as a lambda it
        // reads a fresh value on each call.
        val policy = { ReflectionHelpers.getField<Set<String>>(callVm.signaling, "privacyOfflineFor") }
        // Moving the contact puts its number into the offline set. The first toggle on its secure
        // profile empties the set again.
        assertEquals(setOf("+263771000001"), policy())
        rule.onAllNodesWithText("Ada Moyo").onFirst().performClick()
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        assertEquals(emptySet<String>(), policy())
        // Restoring returns the contact to the main list in the asserted order and leaves the
        // private contacts empty.
        rule.onNodeWithText("Phone hidden history needs PIN").performClick()
        assertEquals(listOf("Ada Moyo", "Zoe Ncube"), vm.contacts.value.map { it.name })
        assertTrue(vm.privateContacts.value.isEmpty())
    }

    @Test fun lockClosesAndLocks() {
        unlock()
        rule.onNodeWithContentDescription("Lock").performClick()
        rule.onNodeWithText("Secure state").assertDoesNotExist()
        assertTrue(!SecureSession.unlocked.value)
        // Locking must clear FLAG_SECURE completely, so the masked flags equal 0.
        assertEquals(0, rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }
}
