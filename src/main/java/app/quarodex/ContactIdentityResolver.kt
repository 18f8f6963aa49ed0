package app.quarodex

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import app.quarodex.core.contacts.DeviceContactsRepository

object ContactIdentityResolver {
    /**
     * Resolves this device's saved contact name for an app routing identity.
     */
    fun localName(context: Context, routingIdentity: String): String? {
        // Without READ_CONTACTS, returns null before any contacts load.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED
        ) return null

        // Under 7 digits gives null, so short codes never match.
        val target = canonicalTail(routingIdentity) ?: return null
        // A failed load yields null; the first contact with a matching tail wins.
        return runCatching {
            DeviceContactsRepository(context).load()
                .firstOrNull { contact ->
                    contact.phoneNumbers.any { canonicalTail(it) == target }
                }
                ?.name
                ?.trim()
                ?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    /** Last 9 digits of the number, or null when it has fewer than 7 digits. */
    private fun canonicalTail(value: String): String? {
        val digits = value.filter(Char::isDigit)
        if (digits.length < 7) return null
        // The last 9 digits let +44 7911 123456 match 07911 123456.
        return digits.takeLast(9)
    }
}
