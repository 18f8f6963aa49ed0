/*
 * Lowercasing uses the root locale, so sorting is unaffected by device language; case-only
 * differences tie.
 */
package app.quarodex

import java.util.Comparator
import java.util.Locale

/** Orders contacts by name, ignoring case. */
class MainContactsNameComparator : Comparator<ContactEntry> {
    override fun compare(a: ContactEntry, b: ContactEntry): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
