/*
 * Keeps a six-digit PIN as a salted PBKDF2 hash, plus one AES-GCM-encrypted JSON payload holding
 * private contacts, recent calls and activity records, all in app-private SharedPreferences. Every
 * read decrypts the whole payload through payload(), and every write goes through mutate, which
 * decrypts again, edits the JSON root and re-encrypts it under a key kept in the Android Keystore.
 * Number lookups compare the sets of aliases produced by numberAliases, so differently formatted
 * numbers can match. The PIN entries are separate from the payload, and clearSecureState removes
 * both.
 */
package app.quarodex

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import org.json.JSONArray
import org.json.JSONObject

class SecureStateStore(context: Context) {
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Only the hash entry is checked, and a blank hash counts as no PIN.
     */
    fun hasPin(): Boolean = !prefs.getString(KEY_PIN_HASH, null).isNullOrBlank()

    fun setPin(pin: String) {
        // Java's \d matches only 0-9, so any other input throws IllegalArgumentException before
        // anything is stored.
        require(pin.matches(Regex("\\d{6}"))) { "Secure PIN must be exactly 6 digits" }
        // A fresh 16-byte salt is made on each call, so setting the same PIN twice stores
        // different hashes. Salt and hash are replaced together in one edit.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val hash = derivePin(pin, salt)
        prefs.edit()
            .putString(KEY_PIN_SALT, b64(salt))
            .putString(KEY_PIN_HASH, b64(hash))
            .apply()
    }

    fun verifyPin(pin: String): Boolean {
        if (!pin.matches(Regex("\\d{6}"))) return false
        // If the salt or the hash is missing, the method returns false instead of throwing.
        val salt = unb64(prefs.getString(KEY_PIN_SALT, null) ?: return false)
        val expected = unb64(prefs.getString(KEY_PIN_HASH, null) ?: return false)
        val actual = derivePin(pin, salt)
        // Each byte pair is XORed and the result ORed into the accumulator, so the sum is zero
        // only when every byte matches. The loop visits every byte wherever the first difference
        // is.
        return actual.size == expected.size && actual.indices.fold(0) { acc, i -> acc or (actual[i].toInt() xor expected[i].toInt()) } == 0
    }

    fun contacts(): List<SecureContactRecord> {
        val array = payload().optJSONArray("contacts") ?: JSONArray()
        return array.orEmptyObjects().mapNotNull { item ->
            runCatching {
                // Any record that throws is dropped. A missing phoneNumbers array falls back to
                // the single phone, a blank networkId becomes null, and undercoverOffline defaults
                // to true.
                SecureContactRecord(
                    contactId = item.optString("contactId"),
                    name = item.optString("name"),
                    phone = item.optString("phone"),
                    phoneNumbers = item.optJSONArray("phoneNumbers").orEmptyStrings()
                        .ifEmpty { listOf(item.optString("phone")) },
                    networkId = item.optString("networkId").ifBlank { null },
                    undercoverOffline = item.optBoolean("undercoverOffline", true),
                    secureOnly = item.optBoolean("secureOnly", false),
                )
            }.getOrNull()
        }
    }

    /**
     * A null id is never private. Each call decrypts and parses the full payload.
     */
    fun isPrivateContactId(contactId: String?): Boolean =
        contactId != null && contacts().any { it.contactId == contactId }

    /**
     * Example: "+44 7700 900123" and a stored "07700900123" both yield the nine-digit tail
     * "700900123", so they match.
     */
    fun isPrivateNumber(number: String): Boolean {
        val targets = numberAliases(number)
        // Input with no digits and no '+' has no aliases and is never a match.
        if (targets.isEmpty()) return false
        return contacts().any { contact ->
            (contact.phoneNumbers + listOf(contact.phone, contact.networkId.orEmpty()))
                .flatMap { numberAliases(it) }
                .any { it in targets }
        }
    }

    /**
     * A contactId equal to the raw input matches even when the input yields no number aliases.
     * Contacts with the flag off are skipped first.
     */
    fun isUndercoverOffline(numberOrId: String): Boolean {
        val targets = numberAliases(numberOrId)
        return contacts().any { contact ->
            if (!contact.undercoverOffline) return@any false
            if (contact.contactId == numberOrId) return@any true
            (contact.phoneNumbers + listOf(contact.phone, contact.networkId.orEmpty()))
                .flatMap { numberAliases(it) }
                .any { it in targets }
        }
    }

    /**
     * The phone is used when networkId is null. normalize keeps only digits and '+', and entries
     * that come out blank are dropped.
     */
    fun undercoverOfflineNetworkIds(): Set<String> =
        contacts()
            .filter { it.undercoverOffline }
            .map { normalize(it.networkId ?: it.phone) }
            .filter { it.isNotBlank() }
            .toSet()

    /**
     * An existing record with the same id is replaced in place, keeping its position. Otherwise
     * the new record is appended.
     */
    fun upsertContact(contact: ContactEntry, undercoverOffline: Boolean = true, secureOnly: Boolean = false) {
        val all = contacts().toMutableList()
        val existingIndex = all.indexOfFirst { it.contactId == contact.id }
        val next = SecureContactRecord(
            contactId = contact.id,
            name = contact.name,
            phone = contact.phone,
            phoneNumbers = contact.phoneNumbers.ifEmpty { listOf(contact.phone) },
            networkId = contact.networkId,
            undercoverOffline = undercoverOffline,
            secureOnly = secureOnly,
        )
        if (existingIndex >= 0) all[existingIndex] = next else all.add(next)
        writeContacts(all)
    }

    fun removeContact(contactId: String) {
        // An unknown id still rewrites and re-encrypts the unchanged list.
        writeContacts(contacts().filterNot { it.contactId == contactId })
    }

    fun setUndercoverOffline(contactId: String, enabled: Boolean) {
        writeContacts(contacts().map {
            if (it.contactId == contactId) it.copy(undercoverOffline = enabled) else it
        })
    }

    /**
     * An unknown direction becomes OUTGOING, and a blank contactId or durationLabel becomes null.
     * Recents keep their stored order.
     */
    fun privateRecents(): List<RecentCall> {
        val array = payload().optJSONArray("recents") ?: JSONArray()
        return array.orEmptyObjects().mapNotNull { item ->
            runCatching {
                RecentCall(
                    id = item.optString("id"),
                    contactId = item.optString("contactId").ifBlank { null },
                    name = item.optString("name"),
                    phoneNumber = item.optString("phoneNumber"),
                    timeLabel = item.optString("timeLabel", "Earlier"),
                    direction = runCatching { Direction.valueOf(item.optString("direction")) }.getOrDefault(Direction.OUTGOING),
                    missed = item.optBoolean("missed", false),
                    routeLabel = item.optString("routeLabel"),
                    durationLabel = item.optString("durationLabel").ifBlank { null },
                    recordedAt = item.optLong("recordedAt", 0),
                )
            }.getOrNull()
        }
    }

    fun addRecent(item: RecentCall) {
        // The new item comes first, so it wins over a stored entry with the same id. With 200
        // stored and one new, the oldest stored entry falls off.
        val next = (listOf(item) + privateRecents()).distinctBy { it.id }.take(200)
        mutate { root ->
            root.put("recents", JSONArray(next.map { recentJson(it) }))
        }
    }

    fun addRecents(items: List<RecentCall>) {
        if (items.isEmpty()) return
        // Within items, an earlier entry wins over a later one with the same id. The incoming list
        // is placed ahead of the stored recents.
        val next = (items + privateRecents()).distinctBy { it.id }.take(200)
        mutate { root ->
            root.put("recents", JSONArray(next.map { recentJson(it) }))
        }
    }

    /**
     * Activities come back newest first by createdAt, whatever their stored order.
     */
    fun activities(): List<SecureActivityRecord> {
        val array = payload().optJSONArray("activities") ?: JSONArray()
        return array.orEmptyObjects().mapNotNull { item ->
            runCatching {
                SecureActivityRecord(
                    id = item.optString("id"),
                    contactId = item.optString("contactId").ifBlank { null },
                    title = item.optString("title"),
                    subtitle = item.optString("subtitle"),
                    type = runCatching { HistoryType.valueOf(item.optString("type")) }.getOrDefault(HistoryType.SIGNAL),
                    createdAt = item.optLong("createdAt", 0),
                )
            }.getOrNull()
        }.sortedByDescending { it.createdAt }
    }

    fun addActivity(item: SecureActivityRecord) {
        // The new item is kept even if its createdAt is older than others. Trimming to 300 happens
        // on the sorted list with the new item prepended.
        val next = (listOf(item) + activities()).distinctBy { it.id }.take(300)
        mutate { root ->
            root.put("activities", JSONArray(next.map {
                JSONObject().apply {
                    put("id", it.id)
                    // A null contactId is stored as "", and activities() turns it back into null.
                    put("contactId", it.contactId ?: "")
                    put("title", it.title)
                    put("subtitle", it.subtitle)
                    put("type", it.type.name)
                    put("createdAt", it.createdAt)
                }
            }))
        }
    }

    /**
     * The Keystore key is left in place, so later payloads are encrypted under the same key.
     */
    fun clearSecureState() {
        prefs.edit()
            .remove(KEY_PAYLOAD)
            .remove(KEY_PIN_HASH)
            .remove(KEY_PIN_SALT)
            .apply()
    }

    /**
     * Only the contacts key is replaced, because mutate re-reads the root and keeps recents and
     * activities.
     */
    private fun writeContacts(contacts: List<SecureContactRecord>) {
        mutate { root ->
            root.put("contacts", JSONArray(contacts.map {
                JSONObject().apply {
                    put("contactId", it.contactId)
                    put("name", it.name)
                    put("phone", it.phone)
                    put("phoneNumbers", JSONArray(it.phoneNumbers))
                    put("networkId", it.networkId ?: "")
                    put("undercoverOffline", it.undercoverOffline)
                    put("secureOnly", it.secureOnly)
                }
            }))
        }
    }

    private fun recentJson(item: RecentCall): JSONObject = JSONObject().apply {
        put("id", item.id)
        put("contactId", item.contactId ?: "")
        put("name", item.name)
        put("phoneNumber", item.phoneNumber)
        put("timeLabel", item.timeLabel)
        put("direction", item.direction.name)
        put("missed", item.missed)
        put("routeLabel", item.routeLabel)
        put("durationLabel", item.durationLabel ?: "")
        put("recordedAt", item.recordedAt)
    }

    /**
     * When no payload is stored, or decryption or parsing fails, an empty skeleton is returned.
     * The next mutate then writes that fresh root over the stored ciphertext.
     */
    private fun payload(): JSONObject {
        val encoded = prefs.getString(KEY_PAYLOAD, null) ?: return JSONObject().apply {
            put("contacts", JSONArray())
            put("recents", JSONArray())
            put("activities", JSONArray())
        }
        return runCatching { JSONObject(decrypt(encoded)) }.getOrElse {
            JSONObject().apply {
                put("contacts", JSONArray())
                put("recents", JSONArray())
                put("activities", JSONArray())
            }
        }
    }

    /**
     * Every write is a full decrypt, edit and re-encrypt of the root. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private fun mutate(block: (JSONObject) -> Unit) {
        val root = payload()
        block(root)
        prefs.edit().putString(KEY_PAYLOAD, encrypt(root.toString())).apply()
    }

    // Stored as the IV followed by the ciphertext.
    private fun encrypt(plain: String): String {
        // The key requires randomized encryption, so the cipher makes its own IV on init and it is
        // read back from cipher.iv. GCM appends its tag to the ciphertext.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, aesKey())
        val encrypted = cipher.doFinal(plain.toByteArray())
        return b64(cipher.iv + encrypted)
    }

    private fun decrypt(encoded: String): String {
        val bytes = unb64(encoded)
        // Anything no longer than the IV throws here, and payload() catches it.
        require(bytes.size > IV_BYTES)
        val iv = bytes.copyOfRange(0, IV_BYTES)
        val encrypted = bytes.copyOfRange(IV_BYTES, bytes.size)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag length must match the one used when encrypting. doFinal throws if the
        // data was altered or the key differs.
        cipher.init(Cipher.DECRYPT_MODE, aesKey(), GCMParameterSpec(128, iv))
        return String(cipher.doFinal(encrypted))
    }

    /**
     * The Keystore is loaded on each call, and the key is created on first use under the fixed
     * alias.
     */
    private fun aesKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val existing = keyStore.getKey(AES_ALIAS, null) as? SecretKey
        if (existing != null) return existing
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(
                AES_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build()
        )
        return generator.generateKey()
    }

    private fun derivePin(pin: String, salt: ByteArray): ByteArray {
        // Runs 120,000 iterations to give a 256-bit (32-byte) result, which verifyPin compares
        // byte by byte.
        val spec = PBEKeySpec(pin.toCharArray(), salt, 120_000, 256)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    }

    private fun numberAliases(value: String): Set<String> {
        val normalized = normalize(value)
        val digits = normalized.filter { it.isDigit() }
        return buildSet {
            if (normalized.isNotBlank()) add(normalized)
            if (digits.isNotBlank()) add(digits)
            // A nine-digit tail lets numbers with and without a country or trunk prefix match.
            if (digits.length >= 9) add(digits.takeLast(9))
        }
    }

    /**
     * Digits and '+' are kept wherever they appear, and spaces, dashes and brackets are dropped.
     */
    private fun normalize(value: String): String = value.filter { it.isDigit() || it == '+' }

    private fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    private fun unb64(value: String): ByteArray = Base64.decode(value, Base64.NO_WRAP)

    private fun JSONArray?.orEmptyObjects(): List<JSONObject> {
        if (this == null) return emptyList()
        // Entries that are not JSON objects are skipped.
        return (0 until length()).mapNotNull { index -> optJSONObject(index) }
    }

    private fun JSONArray?.orEmptyStrings(): List<String> {
        if (this == null) return emptyList()
        // Blank strings are dropped. An all-blank array therefore comes back empty, and contacts()
        // falls back to the single phone.
        return (0 until length()).mapNotNull { index -> optString(index).ifBlank { null } }
    }

    companion object {
        private const val PREFS = "4na_secure_state_v1"
        private const val KEY_PAYLOAD = "secure_payload"
        private const val KEY_PIN_HASH = "pin_hash"
        private const val KEY_PIN_SALT = "pin_salt"
        private const val AES_ALIAS = "4na_secure_state_aes_v1"
        /**
         * Twelve bytes is the IV length the Keystore GCM cipher generates, and decrypt splits the
         * stored bytes at this length.
         */
        private const val IV_BYTES = 12
    }
}
