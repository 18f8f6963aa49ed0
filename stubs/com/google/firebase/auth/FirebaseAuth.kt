/*
 * Stand-in for Firebase Authentication (no Firebase or Google server here). One instance per
 * FirebaseApp, so per app process. signInWithCredential makes a local user from the credential:
 * - a Google credential must carry the ID token that the Google Sign-In stand-in makes (an
 *   unsigned JWT whose payload holds the account's "email"); the user gets that email;
 * - a phone credential must name a verification that this instance started through
 *   PhoneAuthProvider.verifyPhoneNumber and carry a 6-digit code (no SMS is sent here, so no
 *   code is known to compare against); the user gets the verified number.
 * The uid is derived from the provider and the account (28 hex characters of SHA-256), so the
 * same account always gets the same uid. The user is kept in memory; auth-state listeners are
 * called at once on the calling thread, when added and after each sign-in.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Signs users in from credentials and tells listeners about it.
 */
class FirebaseAuth private constructor() {
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    /** Phone verifications started here: verification id to phone number. */
    internal val phoneVerifications = ConcurrentHashMap<String, String>()

    /** The signed-in user, or null before the first sign-in. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in the user the credential names; a credential that names none fails the Task. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = try {
            if (credential is PhoneAuthCredential) phoneUser(credential) else googleUser(credential)
        } catch (error: FirebaseException) {
            return Task.forException(error)
        }
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
        return Task.forResult(AuthResult(user))
    }

    /** Adds [listener] and calls it at once with the current state. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    private fun googleUser(credential: AuthCredential): FirebaseUser {
        val email = runCatching {
            val payload = credential.idToken.orEmpty().split(".")[1]
            JSONObject(String(Base64.getUrlDecoder().decode(payload))).getString("email")
        }.getOrNull() ?: throw FirebaseException("The Google ID token is missing or unreadable.")
        return FirebaseUser(localUid("google.com", email.lowercase()), email, null, "google.com")
    }

    private fun phoneUser(credential: PhoneAuthCredential): FirebaseUser {
        val number = phoneVerifications[credential.verificationId]
            ?: throw FirebaseException("The verification ID does not belong to a verification started here.")
        if (!credential.smsCode.matches(Regex("\\d{6}"))) {
            throw FirebaseException("The SMS verification code is invalid.")
        }
        return FirebaseUser(localUid("phone", number), null, number, "phone")
    }

    private fun localUid(provider: String, account: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest("$provider:$account".toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(28)

    /**
     * Called when the signed-in user may have changed.
     */
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    companion object {
        /** The instance of the default app. */
        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        /** The instance of [app]; each app has its own signed-in user. */
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = app.service(FirebaseAuth::class.java) { FirebaseAuth() }
    }
}
