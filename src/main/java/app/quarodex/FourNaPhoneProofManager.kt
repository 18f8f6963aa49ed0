/*
 * Runs SMS phone-number verification on a separate Firebase app and turns a successful sign-in
 * into a fresh ID token, which callers receive as proof. A send call starts verification and
 * remembers the number and resend token, resend repeats it with that token, and verify builds a
 * credential from the verification id and typed code. The automatic and manual paths both end in
 * finishCredential, which reports every outcome through the supplied callbacks.
 */
package app.quarodex

import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

internal class FourNaPhoneProofManager(private val activity: FragmentActivity) {
    /**
     * Normalized number from the latest accepted send call; it is empty until then, which makes
     * resend report an error.
     */
    private var lastNumber: String = ""
    /**
     * Set in onCodeSent and null until a first code is sent, so an early resend goes out without a
     * token.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    // Separate named Firebase app, created from the default app's options on first use.
    private val proofApp: FirebaseApp by lazy {
        // Reuses an app already registered under this name, since Firebase throws when the same
        // name is initialized twice.
        FirebaseApp.getApps(activity).firstOrNull { it.name == APP_NAME }
            ?: FirebaseApp.initializeApp(activity.applicationContext, FirebaseApp.getInstance().options, APP_NAME)
    }

    /**
     * Tied to the named app, so signing in here does not replace the user of the default app's
     * FirebaseAuth.
     */
    private val proofAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance(proofApp) }

    fun send(
        number: String,
        forceResend: Boolean = false,
        onCodeSent: (String) -> Unit,
        onAutoVerified: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        val safeNumber = FourNaSimIdentityStore.normalize(number)
        // After normalizing, +12345678 (9 characters) passes and +1234567 is rejected before any
        // SMS request.
        if (!safeNumber.startsWith("+") || safeNumber.length < 9) {
            onError("Enter a valid phone number")
            return
        }

        lastNumber = safeNumber
        val callbacks =
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // Fires when Firebase verifies without a typed code, and takes the same sign-in
                // path as verify.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    finishCredential(credential, onAutoVerified, onError)
                }

                override fun onVerificationFailed(exception: FirebaseException) {
                    onError(exception.localizedMessage ?: "SMS verification failed")
                }

                override fun onCodeSent(
                    verificationId: String,
                    token: PhoneAuthProvider.ForceResendingToken,
                ) {
                    resendToken = token
                    onCodeSent(verificationId)
                }
            }

        val builder =
            PhoneAuthOptions.newBuilder(proofAuth)
                .setPhoneNumber(safeNumber)
                .setTimeout(30L, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(callbacks)
        // The token applies only on a forced resend and only once one was received; otherwise this
        // is a plain new verification.
        if (forceResend) resendToken?.let { builder.setForceResendingToken(it) }
        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }

    fun resend(
        onCodeSent: (String) -> Unit,
        onAutoVerified: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        if (lastNumber.isBlank()) {
            onError("Enter the phone number again")
            return
        }
        send(lastNumber, forceResend = true, onCodeSent, onAutoVerified, onError)
    }

    fun verify(
        verificationId: String,
        code: String,
        onVerified: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        val safeCode = code.trim()
        // Only the shape is checked: a non-blank id and a trimmed code of exactly 6 characters;
        // whether they match is decided by the sign-in.
        if (verificationId.isBlank() || safeCode.length != 6) {
            onError("Enter the 6-digit verification code")
            return
        }
        finishCredential(PhoneAuthProvider.getCredential(verificationId, safeCode), onVerified, onError)
    }

    private fun finishCredential(
        credential: PhoneAuthCredential,
        onVerified: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        // Signs into the named app, then requests an ID token with forced refresh; that token
        // string is what onVerified receives.
        proofAuth.signInWithCredential(credential)
            .addOnSuccessListener { result ->
                val user = result.user
                if (user == null) {
                    onError("Phone verification user unavailable")
                    return@addOnSuccessListener
                }
                user.getIdToken(true)
                    .addOnSuccessListener { tokenResult ->
                        val proof = tokenResult.token.orEmpty()
                        // A null token becomes an empty string and is reported as an error instead
                        // of being passed on.
                        if (proof.isBlank()) {
                            onError("Phone verification proof was empty")
                        } else {
                            onVerified(proof)
                        }
                    }
                    .addOnFailureListener { error ->
                        onError(error.localizedMessage ?: "Unable to confirm verification")
                    }
            }
            .addOnFailureListener { error ->
                onError(error.localizedMessage ?: "Incorrect verification code")
            }
    }

    companion object {
        /**
         * Must stay the same so the lookup in proofApp finds the app created earlier.
         */
        private const val APP_NAME = "4na-phone-proof"
    }
}
