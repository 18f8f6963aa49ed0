package app.quarodex.core.contacts

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.quarodex.ContactEntry

/**
 * Reads the device's phone book: one ContactEntry per device contact, with the id "device-<CONTACT_ID>" that
 * carrier call history and the secure store also use. Needs READ_CONTACTS; a missing cursor gives an empty list.
 */
class DeviceContactsRepository(private val context: Context) {

    /** Loads every contact that has a phone number; the first number is the contact's main phone. */
    fun load(): List<ContactEntry> {
        val rows = linkedMapOf<Long, Triple<String, MutableList<String>, String?>>()
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI),
            null, null, null,
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val number = cursor.getString(2)?.trim().orEmpty()
                if (number.isBlank()) continue
                val row = rows.getOrPut(cursor.getLong(0)) {
                    Triple(cursor.getString(1)?.trim().orEmpty().ifBlank { number }, mutableListOf(), cursor.getString(3))
                }
                if (number !in row.second) row.second += number
            }
        }
        return rows.map { (id, row) ->
            ContactEntry(id = "device-$id", name = row.first, phone = row.second.first(), phoneNumbers = row.second, photoUri = row.third)
        }
    }
}
