/*
 * Checks how the app reacts to the system boot broadcast. After ACTION_BOOT_COMPLETED is sent to
 * this package and the main looper is drained, the incoming-call notification channel must exist
 * at high importance, and the signed-in user's Firestore document must be marked push-ready. Both
 * results are read back from the platform and from Firestore, not from the receiver.
 */
package app.quarodex

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The system's boot broadcast reaches FournaBootReceiver through the manifest. */
@RunWith(RobolectricTestRunner::class)
class FournaBootReceiverTest {
    @get:Rule val host = TestHost()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun bootCreatesTheCallChannelAndRegistersPush() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        // Broadcasts are delivered on the main looper, so the receiver has not run until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel(FournaIncomingCallService.CHANNEL_ID)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // The !! calls fail the test when no user is signed in or the user document holds no data.
        val user = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().currentUser!!.uid).data!!
        assertEquals(true, user["pushReady"])
    }
}
