/*
 * Compares contacts by root-locale lowercased names; names equal after lowercasing compare as
 * zero.
 */
package app.quarodex

import java.util.Comparator
import java.util.Locale

/** Orders contacts by name, ignoring case. */
class AddIncomingCallSignalComparator : Comparator<ContactEntry> {
    override fun compare(a: ContactEntry, b: ContactEntry): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
