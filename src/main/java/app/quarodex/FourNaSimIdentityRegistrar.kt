/*
 * Keeps up to two entered numbers and links them to the user's identity. It saves them locally
 * first, then sets the first one as the config user id, ignoring failures there. Last, it merges
 * them into the signed-in user's Firestore document, and only when a user is signed in.
 */
package app.quarodex

import android.content.Context

import app.quarodex.core.realtime.AppConfigStore

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

object FourNaSimIdentityRegistrar {
    fun saveAndContinue(context: Context, identities: List<FourNaSimIdentity>) {
        // Duplicates are judged on the normalized number, so "0771" and "+263771" count as one,
        // and the earlier entry wins.
        val safe = identities.filter { it.number.isNotBlank() }.distinctBy { FourNaSimIdentityStore.normalize(it.number) }.take(2)
        // Returning here matters because the store's save throws on an empty list.
        if (safe.isEmpty()) return
        val primary = FourNaSimIdentityStore.normalize(safe.first().number)
        val aliases = safe.map { FourNaSimIdentityStore.normalize(it.number) }
        FourNaSimIdentityStore.save(context, safe)

        // Failures while updating the local config are ignored.
        runCatching {
            val store = AppConfigStore(context)
            val current = store.load()
            store.save(current.copy(userId = primary))
        }

        val user = FirebaseAuth.getInstance().currentUser ?: return
        val payload = hashMapOf(
            "firebaseUid" to user.uid,
            "primaryPhone" to primary,
            "phoneNumbers" to aliases,
            "userIdAliases" to aliases,
            "simLinkedIdentity" to true,
            "phoneVerificationRequired" to false,
            "identityMode" to "DIRECT_NUMBER_ENTRY"
        )
        // A merge write leaves fields of the existing document that are not in the payload
        // untouched.
        FirebaseFirestore.getInstance().collection("users").document(user.uid).set(payload, SetOptions.merge())
    }
}
