/*
 * Stand-in for GoogleSignInOptions. The options are accepted as the app builds them; the stand-in
 * needs none of them (the account chooser always returns the account's email, and the ID token is
 * always made).
 */
package com.google.android.gms.auth.api.signin

/**
 * What a Google sign-in asks for.
 */
class GoogleSignInOptions private constructor() {
    /**
     * Builds options from a base set.
     */
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String): Builder = this

        fun requestEmail(): Builder = this

        fun build(): GoogleSignInOptions = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
