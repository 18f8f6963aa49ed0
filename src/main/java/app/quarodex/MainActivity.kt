package app.quarodex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import app.quarodex.ui.theme.FonaTheme

/**
 * The launcher activity. A FragmentActivity, because the sign-in gates, the biometric prompt and
 * SecureWindowDisposable need one.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            FonaTheme { FirebaseAuthGate(this) { FourNaVerifiedPhoneGate(this) {
                Surface(Modifier.fillMaxSize()) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(getString(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
                    }
                }
            } } }
        }
    }
}
