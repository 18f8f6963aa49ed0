/*
 * Stand-in for Firebase Auth's PhoneAuthCredential: a verification id and the code the user typed.
 */
package com.google.firebase.auth

/**
 * Proof of a phone number: the verification it belongs to and the SMS code.
 */
class PhoneAuthCredential internal constructor(
    internal val verificationId: String,
    internal val smsCode: String,
) : AuthCredential(null)
