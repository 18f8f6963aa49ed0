/*
 * Stand-in for Firebase Auth's PhoneAuthProvider. No SMS service is reachable here:
 * verifyPhoneNumber records a verification (a random id for the number) on the options' FirebaseAuth
 * and reports it at once through onCodeSent, as the real one does once the SMS is sent. Automatic
 * verification never happens. getCredential pairs a verification id with a code; FirebaseAuth
 * checks it on sign-in.
 */
package com.google.firebase.auth

import com.google.firebase.FirebaseException
import java.util.UUID

/**
 * Phone-number verification.
 */
class PhoneAuthProvider private constructor() {
    /**
     * Lets a later request send the code again.
     */
    class ForceResendingToken internal constructor()

    /**
     * Receives the outcome of a verification.
     */
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)

        abstract fun onVerificationFailed(exception: FirebaseException)

        open fun onCodeSent(verificationId: String, token: ForceResendingToken) = Unit
    }

    companion object {
        /** Starts a verification of the options' number and reports it through onCodeSent. */
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val verificationId = UUID.randomUUID().toString()
            options.auth.phoneVerifications[verificationId] = options.phoneNumber
            options.callbacks.onCodeSent(verificationId, ForceResendingToken())
        }

        @JvmStatic
        fun getCredential(verificationId: String, code: String): PhoneAuthCredential =
            PhoneAuthCredential(verificationId, code)
    }
}
