/*
 * Offers places where a new phone contact can be saved and writes the contact to the chosen one.
 * destinations builds the choices in a fixed order: Phone, then one entry per Google account, then
 * SIM. save trims the input and routes by kind. Phone and Google both use one ContactsContract
 * batch insert. SIM first tries direct SIM provider writes and, if none succeeds, opens the system
 * Contacts insert screen prefilled. Every outcome comes back as a Result: a success message
 * string, or the exception that stopped the save.
 */
package app.quarodex

import android.accounts.AccountManager
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract

object FourNaContactSaveManager {
    fun destinations(context: Context): List<FourNaContactDestination> {
        val destinations = mutableListOf(
            FourNaContactDestination(label = "Phone", kind = FourNaContactDestination.Kind.PHONE)
        )
        // Any exception from the account lookup is swallowed, leaving just Phone and SIM in the
        // list.
        val accounts = runCatching {
            AccountManager.get(context).accounts
                .filter { it.type.equals("com.google", ignoreCase = true) }
                .distinctBy { it.name.lowercase() }
        }.getOrDefault(emptyList())
        accounts.forEach { account ->
            destinations += FourNaContactDestination(
                label = "Google · ${account.name}",
                accountName = account.name,
                accountType = account.type,
                kind = FourNaContactDestination.Kind.GOOGLE,
            )
        }
        // SIM is offered even when the device has no writable SIM provider; save falls back to the
        // system screen in that case.
        destinations += FourNaContactDestination(label = "SIM", kind = FourNaContactDestination.Kind.SIM)
        return destinations
    }

    fun save(
        context: Context,
        name: String,
        number: String,
        destination: FourNaContactDestination,
    ): Result<String> = runCatching {
        // A blank name falls back to the number, e.g. name "  " with number " 555 " stores "555"
        // as both name and number.
        val cleanName = name.trim().ifBlank { number.trim() }
        val cleanNumber = number.trim()
        // A blank number throws here, and runCatching turns that into a failed Result carrying
        // this message.
        require(cleanNumber.isNotBlank()) { "Enter a phone number" }
        when (destination.kind) {
            FourNaContactDestination.Kind.PHONE -> {
                // Null account name and type create a raw contact not tied to any sync account.
                insertAndroidContact(context, cleanName, cleanNumber, null, null)
                "Saved to Phone"
            }
            FourNaContactDestination.Kind.GOOGLE -> {
                insertAndroidContact(context, cleanName, cleanNumber, destination.accountName, destination.accountType)
                "Saved to ${destination.label}. Android will sync it when Google Contacts sync is enabled."
            }
            FourNaContactDestination.Kind.SIM -> {
                if (trySaveToSim(context, cleanName, cleanNumber)) {
                    "Saved to SIM"
                } else {
                    // This branch still returns success; the message tells the user to finish the
                    // save in Contacts.
                    openSystemInsert(context, cleanName, cleanNumber)
                    "This phone does not expose direct SIM contact writing. Choose SIM in the system Contacts screen if your device supports it."
                }
            }
        }
    }

    private fun insertAndroidContact(
        context: Context,
        name: String,
        number: String,
        accountName: String?,
        accountType: String?,
    ) {
        // Three inserts go in one batch: the raw contact, then its name row, then its mobile phone
        // row.
        val ops = ArrayList<ContentProviderOperation>()
        ops += ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
            .build()
        // Back reference 0 fills RAW_CONTACT_ID with the id from the first operation, so the raw
        // contact insert must stay at index 0.
        ops += ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
            .build()
        ops += ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            .build()
        // Any exception from applyBatch reaches the runCatching in save and becomes a failed
        // Result.
        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
    }

    private fun trySaveToSim(context: Context, name: String, number: String): Boolean {
        // SIM contact provider URIs differ between devices; try each one in turn.
        val candidates = listOf(
            "content://icc/adn",
            "content://sim/adn",
            "content://icc0/adn",
            "content://icc1/adn",
        )
        // Returns at the first URI whose insert yields a non-null Uri; a null result or an
        // exception just moves on to the next candidate.
        for (candidate in candidates) {
            val saved = runCatching {
                val uri = Uri.parse(candidate)
                val values = ContentValues().apply {
                    put("tag", name)
                    put("name", name)
                    put("number", number)
                }
                context.contentResolver.insert(uri, values) != null
            }.getOrDefault(false)
            if (saved) return true
        }
        return false
    }

    private fun openSystemInsert(context: Context, name: String, number: String) {
        val intent = Intent(Intent.ACTION_INSERT).apply {
            type = ContactsContract.Contacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.NAME, name)
            putExtra(ContactsContract.Intents.Insert.PHONE, number)
            // NEW_TASK lets this start from a non-Activity context, which would otherwise make
            // startActivity throw.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If no activity handles the intent, this throws and save returns a failure instead of the
        // SIM message.
        context.startActivity(intent)
    }
}
