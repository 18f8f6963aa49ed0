/*
 * Stand-in for Firebase Auth's AuthCredential. A Google credential holds the Google ID token the
 * FirebaseAuth stand-in reads the account from; a PhoneAuthCredential holds none.
 */
package com.google.firebase.auth

/**
 * What a user proves their identity with.
 */
open class AuthCredential internal constructor(internal val idToken: String?)
