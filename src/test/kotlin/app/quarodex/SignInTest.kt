/*
 * Drives MainActivity's sign-in flow with no account signed in beforehand, then checks the
 * phone-number gate that follows it. chooseAccount clicks the Google button, takes the intent the
 * activity started for a result and replies with an account name or with a cancellation. A valid
 * local number leads on to the keypad and is stored in international form, both as the config user
 * id and in the Firestore user document. A short number brings an error, and a cancelled chooser
 * shows a message.
 */
package app.quarodex

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quarodex.core.realtime.AppConfigStore
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Order 0 runs before the activity starts, and email = null makes TestHost return before
     * signing in, so the welcome screen is shown.
     */
    @get:Rule(order = 0) val host = TestHost(email = null)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /** Clicks "Sign in with Google" and answers the account chooser with [account] (none: cancelled). */
    private fun chooseAccount(account: String?) {
        rule.onNodeWithText("Welcome to 4NA").assertIsDisplayed()
        rule.onNodeWithText("Sign in with Google").performClick()
        // Robolectric records activities started for a result instead of running them; the reply
        // must carry this same intent to reach the waiting request.
        val chooser = shadowOf(rule.activity).nextStartedActivityForResult.intent
        val result = account?.let { Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, it) }
        shadowOf(rule.activity).receiveResult(chooser, if (account == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        rule.waitForIdle()
    }

    @Test fun signsInWithGoogleAndAPhoneNumber() {
        chooseAccount("ada@example.com")
        rule.onNodeWithText("Primary number").performTextInput("0771234567")
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Keypad").assertIsDisplayed()
        // The local number's leading zero is expected to be replaced by the country code.
        assertEquals("+263771234567", AppConfigStore(rule.activity).load().userId)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val user = FirebaseFirestore.getInstance().collection("users").document(uid).data!!
        assertEquals("ada@example.com" to listOf("+263771234567"), user["primaryEmail"] to user["phoneNumbers"])
    }

    @Test fun phoneGateRefusesANumberWithoutCountryCode() {
        chooseAccount("ada@example.com")
        rule.onNodeWithText("Primary number").performTextInput("12345")
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Enter a valid primary number").assertExists()
    }

    @Test fun cancelledChooserShowsTheGatesMessage() {
        chooseAccount(null)
        rule.onNodeWithText("Google sign-in was cancelled.").assertIsDisplayed()
    }
}
