package app.quarodex

import android.hardware.biometrics.BiometricManager
import android.view.WindowManager
import androidx.compose.material3.SnackbarHostState
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SecureStateTest {
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val configured = mutableStateOf(false)
    private val show = mutableStateOf(false)
    private val snackbar = SnackbarHostState()

    @Before fun host() {
        SecureSession.lock()
    }

    private fun enter(pin: String) {
        FonaAppSecureUnlockHandler(SecureStateStore(rule.activity), rule.activity, configured, show, CoroutineScope(Dispatchers.Main), snackbar)(pin)
        ShadowLooper.idleMainLooper()
    }

    /** Secure state over the view model's lists, as FonaApp shows it once unlocked. */
    private fun open(vm: MainViewModel) = rule.activity.setContent {
        SecureStateScreen(
            vm.privateContacts.collectAsState().value, vm.privateRecents.collectAsState().value, vm.contacts.collectAsState().value,
            SecureSession.unlocked.collectAsState(), {}, vm::moveToSecure, { name, phone -> vm.createSecureOnlyContact(name, phone) }, {},
        )
    }

    private fun canAuthenticate(can: Boolean) =
        Shadow.extract<ShadowBiometricManager>(rule.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(can)

    @Test fun rightPinAndDeviceAuthenticationUnlock() {
        canAuthenticate(true)
        SecureStateStore(rule.activity).setPin("482915")
        enter("111111")
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        enter("482915")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        ShadowLooper.idleMainLooper()
        assertTrue(show.value && SecureSession.unlocked.value)
    }

    @Test fun withoutDeviceAuthenticationItSaysSo() {
        canAuthenticate(false)
        enter("482915")
        assertTrue(configured.value && SecureStateStore(rule.activity).verifyPin("482915"))
        rule.waitUntil { snackbar.currentSnackbarData != null }
        assertEquals("Secure authentication is not available on this device", snackbar.currentSnackbarData?.visuals?.message)
        assertFalse(show.value)
    }

    @Test fun lockClearsSelectionsAndCloses() {
        SecureSession.unlock()
        val ids = List(3) { mutableStateOf<String?>("secure-1") }
        show.value = true
        rule.activity.setContent {
            val unlocked = SecureSession.unlocked.collectAsState()
            if (show.value && unlocked.value) SecureStateScreen(emptyList(), emptyList(), emptyList(), unlocked, {}, {}, { _, _ -> }, LockSecureStateAction(ids[0], ids[1], ids[2], show))
        }
        rule.waitForIdle()
        assertTrue(rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        rule.onNodeWithContentDescription("Lock").performClick()
        rule.waitForIdle()
        assertTrue(ids.all { it.value == null } && !show.value && !SecureSession.unlocked.value)
    }

    @Test fun movedContactLeavesTheMainListWithItsCalls() {
        val vm = MainViewModel(rule.activity.application)
        vm.replaceDeviceContacts(listOf(ContactEntry("device-7", "Ada", "+263771234567")))
        vm.addSimCallRecord("+263771234567", "Ada")
        open(vm)
        rule.onNodeWithText("Add contact").performClick()
        rule.onNodeWithText("Ada").performClick()
        assertTrue(vm.contacts.value.isEmpty() && vm.recents.value.isEmpty())
        assertEquals(listOf("device-7", "device-7"), vm.privateContacts.value.map { it.id } + vm.privateRecents.value.map { it.contactId })
        assertEquals(2, rule.onAllNodesWithText("Ada").fetchSemanticsNodes().size)
    }

    @Test fun createNeedsNameAndNumber() {
        val vm = MainViewModel(rule.activity.application)
        open(vm)
        rule.onNodeWithText("Add contact").performClick()
        rule.onNodeWithText("New secure-only contact").performClick()
        rule.onNodeWithText("Name").performTextInput("Bo")
        rule.onNodeWithText("Create").performClick()
        assertTrue(vm.privateContacts.value.isEmpty())
        rule.onNodeWithText("Phone number").performTextInput("0772000000")
        rule.onNodeWithText("Create").performClick()
        rule.onNodeWithText("Bo").assertExists()
        assertEquals("0772000000", vm.privateContacts.value.single().phone)
    }
}
