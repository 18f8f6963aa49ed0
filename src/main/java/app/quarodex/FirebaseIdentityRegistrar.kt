/*
 * Records the signed-in Firebase user and this install's FCM token in Firestore under users/{uid}
 * and users/{uid}/devices/{deviceId}. Every path ends in registerWithToken, which merges the user
 * document and, only after that write succeeds, merges the device document. The token sits in
 * SharedPreferences while a registration is pending or has failed, and is removed only after a
 * device write with that same token succeeds, so a later register call retries it. When no
 * Firebase user is restored yet, work waits on a single auth-state listener, guarded by an atomic
 * flag.
 */
package app.quarodex

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import app.quarodex.core.realtime.AppConfigStore
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

object FirebaseIdentityRegistrar {
    private const val TAG = "4NA_PUSH"
    private const val PREFS = "4na_push_registration"
    private const val KEY_PENDING_TOKEN = "pending_fcm_token"

    /**
     * True from the time a deferral listener is added until it sees a user. It stops repeated
     * deferrals from stacking up several listeners that would each call register.
     */
    private val waitingForAuth = AtomicBoolean(false)

    fun register(context: Context, user: FirebaseUser) {
        val appContext = context.applicationContext
        val config = AppConfigStore(appContext).load()
        val cachedToken = appContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PENDING_TOKEN, null)
            .orEmpty()

        // A token left over from an earlier failed attempt is retried at once with the stored
        // config. The fresh token is fetched afterwards, so when both are the same token the same
        // documents are merged twice.
        if (cachedToken.isNotBlank()) {
            registerWithToken(
                context = appContext,
                user = user,
                fcmToken = cachedToken,
                appUserId = config.userId,
                appDisplayName = config.displayName
            )
        }

        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                if (token.isBlank()) {
                    Log.e(TAG, "FCM returned a blank token")
                    return@addOnSuccessListener
                }
                // The token is cached before the write, so if either Firestore write fails it
                // stays pending for the next register call.
                cacheToken(appContext, token)
                registerWithToken(
                    context = appContext,
                    user = user,
                    fcmToken = token,
                    appUserId = config.userId,
                    appDisplayName = config.displayName
                )
            }
            .addOnFailureListener { error ->
                Log.e(TAG, "Unable to obtain current FCM token", error)
            }
    }

    fun registerWhenAuthReady(context: Context) {
        val appContext = context.applicationContext
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser
        if (currentUser != null) {
            register(appContext, currentUser)
            return
        }

        // Only the caller that flips the flag from false to true installs a listener. Later
        // callers return here and rely on that one listener to run register once a user appears.
        if (!waitingForAuth.compareAndSet(false, true)) return
        // The lateinit var lets the lambda refer to itself, so it can remove itself from
        // FirebaseAuth.
        lateinit var listener: FirebaseAuth.AuthStateListener
        listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser ?: return@AuthStateListener
            // The listener is removed and the flag is reset before register runs, so each restored
            // sign-in triggers one registration from this path.
            firebaseAuth.removeAuthStateListener(listener)
            waitingForAuth.set(false)
            Log.i(TAG, "Firebase Auth restored; refreshing locked background-call registration")
            register(appContext, user)
        }
        auth.addAuthStateListener(listener)
    }

    fun onTokenRefreshed(context: Context, token: String) {
        val appContext = context.applicationContext
        // A blank token is neither cached nor registered.
        if (token.isBlank()) return
        cacheToken(appContext, token)
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            Log.i(TAG, "FCM token cached; waiting for Firebase Auth")
            // The cached token is picked up by register's pending-token branch once the auth
            // listener fires.
            registerWhenAuthReady(appContext)
            return
        }

        val config = AppConfigStore(appContext).load()
        registerWithToken(
            context = appContext,
            user = user,
            fcmToken = token,
            appUserId = config.userId,
            appDisplayName = config.displayName
        )
    }

    fun syncAppIdentity(context: Context, userId: String, displayName: String) {
        val appContext = context.applicationContext
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            Log.i(TAG, "Identity sync deferred; Firebase user is not restored yet")
            // On this deferred path register later reads userId and displayName from
            // AppConfigStore, not the arguments passed here.
            registerWhenAuthReady(appContext)
            return
        }

        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                if (token.isBlank()) return@addOnSuccessListener
                cacheToken(appContext, token)
                registerWithToken(
                    context = appContext,
                    user = user,
                    fcmToken = token,
                    appUserId = canonicalIdentity(userId),
                    appDisplayName = displayName.trim()
                )
            }
            .addOnFailureListener { error ->
                Log.e(TAG, "Unable to sync 4NA identity with FCM token", error)
            }
    }

    internal fun registerWithToken(
        context: Context,
        user: FirebaseUser,
        fcmToken: String,
        appUserId: String,
        appDisplayName: String
    ) {
        val firestore = FirebaseFirestore.getInstance()
        val userRef = firestore.collection("users").document(user.uid)
        // The id is derived from the install, so repeated registrations overwrite the same device
        // document.
        val deviceId = createDeviceId(context)
        val canonicalId = canonicalIdentity(appUserId)
        // Every linked number adds all of its alias forms. They are combined with the own number's
        // aliases, and distinct() keeps the first occurrence order.
        val linkedUserIds = AppConfigStore(context)
            .load()
            .linkedNumbers
            .flatMap { identityAliases(it) }
        val identityAliases = (identityAliases(appUserId) + linkedUserIds).distinct()
        // The "firebase" entry is filtered out, so only the sign-in providers are stored.
        val authProviders = user.providerData
            .mapNotNull { it.providerId }
            .filter { it != "firebase" }
            .distinct()

        val userData = mutableMapOf<String, Any>(
            "uid" to user.uid,
            "lastSeen" to FieldValue.serverTimestamp(),
            "status" to "active",
            "platform" to "android",
            "schemaVersion" to 5,
            "pushReady" to true,
            "backgroundCallsEnabled" to true,
            "pushUpdatedAt" to FieldValue.serverTimestamp(),
            "authProviders" to authProviders
        )
        // Optional profile fields are added only when non-blank. With a merge write, leaving a key
        // out keeps whatever value the document already holds.
        user.email?.takeIf { it.isNotBlank() }?.let { userData["primaryEmail"] = it }
        user.displayName?.takeIf { it.isNotBlank() }?.let { userData["googleDisplayName"] = it }
        user.photoUrl?.toString()?.takeIf { it.isNotBlank() }?.let { userData["photoUrl"] = it }
        user.phoneNumber?.takeIf { it.isNotBlank() }?.let { userData["verifiedPhoneNumber"] = it }
        // The userId and alias fields are written only when the app identity canonicalizes to
        // something non-blank.
        if (canonicalId.isNotBlank()) {
            userData["userId"] = canonicalId
            userData["userIdAliases"] = identityAliases
        }
        appDisplayName.takeIf { it.isNotBlank() }?.let {
            userData["displayName4na"] = it
        }

        // The device write is chained on success so that a device document is never written for a
        // failed user write. A failure re-caches the token so it is retried later.
        userRef.set(userData, SetOptions.merge())
            .addOnSuccessListener {
                registerDevice(
                    context = context,
                    user = user,
                    deviceId = deviceId,
                    fcmToken = fcmToken,
                    canonicalUserId = canonicalId,
                    aliases = identityAliases,
                    appDisplayName = appDisplayName
                )
            }
            .addOnFailureListener { error ->
                cacheToken(context, fcmToken)
                Log.e(TAG, "4NA user/push registration failed", error)
            }
    }

    internal fun registerDevice(
        context: Context,
        user: FirebaseUser,
        deviceId: String,
        fcmToken: String,
        canonicalUserId: String,
        aliases: List<String>,
        appDisplayName: String
    ) {
        val deviceRef = FirebaseFirestore.getInstance()
            .collection("users")
            .document(user.uid)
            .collection("devices")
            .document(deviceId)

        // The app's versionName comes from its own package info, and "unknown" is written when it
        // is null.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val deviceData = mutableMapOf<String, Any>(
            "deviceId" to deviceId,
            "fcmToken" to fcmToken,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "androidVersion" to Build.VERSION.RELEASE,
            "sdkLevel" to Build.VERSION.SDK_INT,
            "appVersion" to (packageInfo.versionName ?: "unknown"),
            "platform" to "android",
            "active" to true,
            "backgroundCallsEnabled" to true,
            "tokenUpdatedAt" to FieldValue.serverTimestamp(),
            "lastSeen" to FieldValue.serverTimestamp()
        )
        // The same non-blank rule as on the user document applies, so both documents carry
        // matching identity fields.
        if (canonicalUserId.isNotBlank()) {
            deviceData["userId"] = canonicalUserId
            deviceData["userIdAliases"] = aliases
        }
        appDisplayName.takeIf { it.isNotBlank() }?.let {
            deviceData["displayName4na"] = it
        }

        deviceRef.set(deviceData, SetOptions.merge())
            .addOnSuccessListener {
                // The pending token is cleared only after the device write succeeds.
                clearCachedToken(context, fcmToken)
                // Only the last eight characters of the token are logged.
                Log.i(
                    TAG,
                    "DEVICE REGISTERED uid=${user.uid} identity=$canonicalUserId device=$deviceId token=...${fcmToken.takeLast(8)}"
                )
            }
            .addOnFailureListener { error ->
                cacheToken(context, fcmToken)
                Log.e(TAG, "4NA device/FCM registration failed", error)
            }
    }

    internal fun cacheToken(context: Context, token: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PENDING_TOKEN, token)
            .apply()
    }

    internal fun clearCachedToken(context: Context, registeredToken: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The pending token is removed only if it still equals the token just registered. A newer
        // token cached while the writes were in flight is kept for the next attempt.
        if (prefs.getString(KEY_PENDING_TOKEN, null) == registeredToken) {
            prefs.edit().remove(KEY_PENDING_TOKEN).apply()
        }
    }

    // Local and bare-country-code numbers are rewritten to the +263 international form.
    internal fun canonicalIdentity(value: String): String {
        val original = value.trim()
        if (original.isBlank()) return ""
        // Spaces, parentheses and hyphens are stripped before matching. For example, "077
        // 123-4567" becomes "0771234567".
        val compact = original.replace(Regex("[\\s()\\-]"), "")
        return when {
            // "0771234567" has a leading zero and nine digits, so it matches here: the zero is
            // dropped and the result is "+263771234567".
            compact.matches(Regex("^0\\d{9}$")) -> "+263${compact.drop(1)}"
            // "263771234567" only lacks the plus sign, so it becomes "+263771234567".
            compact.matches(Regex("^263\\d{9}$")) -> "+$compact"
            compact.matches(Regex("^\\+263\\d{9}$")) -> compact
            else -> AppConfigStore.normalize(original)
        }
    }

    /**
     * Builds every stored spelling of one number so that lookups by any form can match. A
     * LinkedHashSet removes repeats while keeping insertion order.
     */
    private fun identityAliases(value: String): List<String> {
        val canonical = canonicalIdentity(value)
        val aliases = linkedSetOf<String>()
        if (canonical.isNotBlank()) aliases.add(canonical)
        // The normalize form is added as a second alias. If it equals the canonical form, the set
        // keeps only one copy.
        val compact = AppConfigStore.normalize(value)
        if (compact.isNotBlank()) aliases.add(compact)
        if (canonical.matches(Regex("^\\+263\\d{9}$"))) {
            // For "+263771234567" this adds the local form "0771234567" (drop(4) removes "+263")
            // and the bare form "263771234567".
            aliases.add("0${canonical.drop(4)}")
            aliases.add(canonical.drop(1))
        }
        return aliases.toList()
    }

    // Stable per-install id: first 32 hex chars of SHA-256 over the Android id and package name.
    private fun createDeviceId(context: Context): String {
        // If Settings returns null, the fixed string "unknown" is hashed in place of the Android
        // id.
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown"
        val digest = MessageDigest.getInstance("SHA-256")
        val source = "$androidId:${context.packageName}".toByteArray(Charsets.UTF_8)
        val bytes = digest.digest(source)
        // Each byte is formatted as two lowercase hex digits, negative bytes included, so the
        // 32-byte digest gives 64 characters before the cut.
        return bytes.joinToString("") { "%02x".format(it) }.take(32)
    }
}
