package app.quarodex

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.Intent
import androidkeystore.AndroidKeyStoreProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.rules.ExternalResource
import org.robolectric.util.ReflectionHelpers

/**
 * Host setup, as the device would have it before MainActivity starts: `@get:Rule(order = 0) val host = TestHost()` (before the compose rule) installs the AndroidKeyStore provider, points `4na_config`/`server_url` at [server] on 127.0.0.1 (RELAY_URL when set), and, unless [email] is null, signs [email] in with Google and stores [number] as the verified phone the way FourNaVerifiedPhoneGate does.
 */
class TestHost(
    private val email: String? = "tester@example.com",
    private val number: String = "+263770000001",
    private val server: String = System.getenv("RELAY_URL") ?: "http://127.0.0.1:9",
) : ExternalResource() {
    public override fun before() {
        AndroidKeyStoreProvider.install()
        // The view-model factory keeps the first test's Application in a static field: each test starts with its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.getSharedPreferences("4na_config", Context.MODE_PRIVATE).edit().putString("server_url", server).commit()
        if (email == null) return
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email))
            .addOnSuccessListener { FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(it.idToken, null)) }
        FourNaSimIdentityRegistrar.saveAndContinue(app, listOf(FourNaSimIdentity(0, "Primary", number, true)))
    }
}
