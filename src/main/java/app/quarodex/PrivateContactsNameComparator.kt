/*
 * Sorts by root-locale lowercased names, so case-only differences compare equal and keep input
 * order.
 */
package app.quarodex

import java.util.Comparator
import java.util.Locale

/** Orders contacts by name, ignoring case. */
class PrivateContactsNameComparator : Comparator<ContactEntry> {
    override fun compare(a: ContactEntry, b: ContactEntry): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
