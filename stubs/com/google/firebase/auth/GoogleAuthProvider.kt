/*
 * Stand-in for Firebase Auth's GoogleAuthProvider: wraps a Google ID token in a credential. The
 * access token is not used (the app passes none).
 */
package com.google.firebase.auth

/**
 * Makes credentials from Google sign-in results.
 */
object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
