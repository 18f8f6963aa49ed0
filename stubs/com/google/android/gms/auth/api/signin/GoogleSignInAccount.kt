/*
 * Stand-in for GoogleSignInAccount: the signed-in Google account, here only its ID token (made by
 * the GoogleSignIn stand-in from the chosen account).
 */
package com.google.android.gms.auth.api.signin

/**
 * A Google account the user chose.
 */
class GoogleSignInAccount internal constructor(val idToken: String?)
