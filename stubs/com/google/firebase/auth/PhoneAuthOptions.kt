/*
 * Stand-in for Firebase Auth's PhoneAuthOptions: the FirebaseAuth, the phone number and the
 * callbacks of a verification. The timeout, activity and resend token are accepted but not needed
 * by the stand-in (it waits for no SMS and shows no reCAPTCHA).
 */
package com.google.firebase.auth

import android.app.Activity
import java.util.concurrent.TimeUnit

/**
 * What PhoneAuthProvider.verifyPhoneNumber verifies and whom it reports to.
 */
class PhoneAuthOptions private constructor(
    internal val auth: FirebaseAuth,
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    /**
     * Collects the options; the number and the callbacks are required.
     */
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }

        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: Activity): Builder = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken): Builder = this

        fun build(): PhoneAuthOptions = PhoneAuthOptions(
            auth,
            checkNotNull(phoneNumber) { "A phone number is required" },
            checkNotNull(callbacks) { "Callbacks are required" },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder(auth)
    }
}
