/*
 * Shows its content only when a Firebase user is signed in, and otherwise shows a Google sign-in
 * screen. A button launches the Google sign-in activity. The returned account's ID token becomes a
 * Firebase credential, and signing in with it stores the Firebase user in state. That state change
 * recomposes the gate into the content branch, where a one-time registration of the user is
 * launched. The button and the async callbacks share the loading and message states: loading
 * disables the button until a callback resets it.
 */
package app.quarodex

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

@Composable
fun FirebaseAuthGate(
    activity: FragmentActivity,
    content: @Composable () -> Unit,
) {
    val auth = remember { FirebaseAuth.getInstance() }
    // Read from FirebaseAuth once at first composition; within this function only the Firebase
    // success listener below changes it.
    var currentUser by remember { mutableStateOf(auth.currentUser) }
    var loading by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    if (currentUser != null) {
        // A delegated var cannot be smart-cast, so the value is copied into a val for the effect
        // and the content to use.
        val user = currentUser!!
        // Registers the signed-in user once per uid; failures are ignored.
        LaunchedEffect(user.uid) {
            runCatching {
                FirebaseIdentityRegistrar.register(activity.applicationContext, user)
            }
        }
        content()
        // Returning here means the sign-in options, client and launcher are never composed while a
        // user is present.
        return
    }
    // The ID token request uses the web client id from resources, because the Firebase credential
    // below is built from that token.
    val options = remember {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
    }
    val googleSignInClient = remember { GoogleSignIn.getClient(activity, options) }
    // Runs when the sign-in activity returns; the Google task either succeeds with an account or
    // fails, and each path must reset loading.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        val firebaseSuccess: (GoogleSignInAccount) -> Unit = { signedInAccount ->
            val credential = GoogleAuthProvider.getCredential(signedInAccount.idToken, null)
            auth.signInWithCredential(credential)
                .addOnSuccessListener { authResult ->
                    loading = false
                    // Setting this makes the next recomposition take the signed-in branch.
                    currentUser = authResult.user
                }
                .addOnFailureListener { error ->
                    loading = false
                    message = error.localizedMessage
                }
        }
        account
            .addOnSuccessListener { signedInAccount -> firebaseSuccess(signedInAccount) }
            .addOnFailureListener { error ->
                loading = false
                // Falls back to a fixed text when the error carries no localized message.
                message = error.localizedMessage ?: "Google sign-in was cancelled."
            }
    }
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Welcome to 4NA", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text("Sign in with Google to continue.")
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = {
                    loading = true
                    message = null
                    launcher.launch(googleSignInClient.signInIntent)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading,
            ) {
                Text(if (loading) "Signing in..." else "Sign in with Google")
            }
            // The spinner shows from the click until either listener clears loading.
            if (loading) {
                Spacer(Modifier.height(16.dp))
                CircularProgressIndicator()
            }
            // An error message stays visible after a failure until the next click clears it.
            message?.let {
                Spacer(Modifier.height(16.dp))
                Text(it)
            }
        }
    }
}
