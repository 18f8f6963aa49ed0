/*
 * Checks that launching MainActivity, with the test host rule applied first, leaves a Firestore
 * user document holding the user id and a device document holding the messaging token. It also
 * checks that a refresh passed to FournaMessagingService overwrites that token. The device
 * document id is rebuilt here by the same recipe the app is expected to use, so both must agree on
 * it.
 */
package app.quarodex

import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so its setup is done before the activity
     * starts.
     */
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun registersTheUserAndDeviceTokenAndTheRefreshedToken() {
        rule.waitForIdle()
        val app = rule.activity.application
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
        // SHA-256 of "androidId:packageName" as lowercase hex; the 64 hex characters of the
        // 32-byte digest are cut to the first 32. A null ANDROID_ID becomes "unknown".
        val deviceId = MessageDigest.getInstance("SHA-256").digest("$androidId:${app.packageName}".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(32)
        val user = FirebaseFirestore.getInstance().collection("users").document(uid)
        val device = user.collection("devices").document(deviceId)
        assertEquals("+263770000001", user.data!!["userId"])
        var token = ""
        // token stays empty until the success listener runs; the next assertion compares whatever
        // it holds at that moment.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token = it }
        assertEquals(token, device.data!!["fcmToken"])

        // setupService creates the service and runs onCreate; calling onNewToken directly plays a
        // token refresh, and the same device document is read again.
        Robolectric.setupService(FournaMessagingService::class.java).onNewToken("refreshed-token")
        assertEquals("refreshed-token", device.data!!["fcmToken"])
    }
}
