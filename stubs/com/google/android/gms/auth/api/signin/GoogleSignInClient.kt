/*
 * Stand-in for GoogleSignInClient: its sign-in Intent is the device's account chooser for Google
 * accounts (AccountManager.newChooseAccountIntent with type "com.google"), which the host answers.
 */
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.content.Intent

/**
 * Starts a Google sign-in.
 */
class GoogleSignInClient internal constructor() {
    /** The Intent to start for a result; GoogleSignIn reads the account from that result. */
    val signInIntent: Intent
        get() = AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null)
}
