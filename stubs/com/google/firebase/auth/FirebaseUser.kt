/*
 * Stand-in for FirebaseUser: the local user the FirebaseAuth stand-in signs in. It has a uid, the
 * email (Google) or phone number (phone) of its credential, and provider data listing "firebase"
 * and its provider ("google.com" or "phone"). The account chooser gives no name or photo, so
 * displayName and photoUrl are null. getIdToken returns an unsigned JWT whose payload holds the
 * uid, the issue time and a random id; the token is kept and a new one is made when forceRefresh
 * is true or none was made yet.
 */
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

/**
 * A signed-in user.
 */
class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val phoneNumber: String?,
    provider: String,
) {
    val displayName: String? = null
    val photoUrl: Uri? = null
    val providerData: List<UserInfo> = listOf(UserInfo("firebase"), UserInfo(provider))
    private var idToken: String? = null

    /** The user's ID token; [forceRefresh] makes a new one. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = synchronized(this) {
        val token = idToken?.takeUnless { forceRefresh } ?: newToken().also { idToken = it }
        Task.forResult(GetTokenResult(token))
    }

    private fun newToken(): String {
        val payload = JSONObject()
            .put("sub", uid)
            .put("iat", System.currentTimeMillis() / 1000)
            .put("jti", UUID.randomUUID().toString())
        return listOf("""{"alg":"none","typ":"JWT"}""", payload.toString())
            .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
    }
}
