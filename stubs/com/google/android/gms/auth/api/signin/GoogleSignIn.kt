/*
 * Stand-in for Google Sign-In (no Google account service here). The sign-in Intent is the
 * device's account chooser (see GoogleSignInClient), and the host answers it: a run or test returns
 * the chooser's result Intent. getSignedInAccountFromIntent reads the chosen account from that
 * Intent's AccountManager.KEY_ACCOUNT_NAME extra ("authAccount", the account's email), which is
 * where the chooser puts it, and makes the account's ID token locally: an unsigned JWT whose
 * payload holds {"email": <account>} (the FirebaseAuth stand-in reads it). With no result Intent
 * or no account in it, the sign-in was cancelled: the Task fails with a CancellationException that
 * carries no message, so the caller shows its own text for a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task
import java.util.Base64
import java.util.concurrent.CancellationException
import org.json.JSONObject

/**
 * Entry point of Google Sign-In.
 */
object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient()

    /** The account the account chooser returned in [data]. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.takeIf { it.isNotBlank() }
            ?: return Task.forException(CancellationException())
        val idToken = listOf("""{"alg":"none","typ":"JWT"}""", JSONObject().put("email", email).toString())
            .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        return Task.forResult(GoogleSignInAccount(idToken))
    }
}
