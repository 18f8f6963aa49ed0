/*
 * Compares lowercased names with compareValues, so "alice" and "Alice" compare equal under any
 * locale.
 */
package app.quarodex

import java.util.Comparator
import java.util.Locale

/** Orders contacts by name, ignoring case. */
class DeviceContactsNameComparator : Comparator<ContactEntry> {
    override fun compare(a: ContactEntry, b: ContactEntry): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
