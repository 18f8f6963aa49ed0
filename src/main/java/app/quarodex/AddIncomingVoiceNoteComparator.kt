/*
 * Root-locale lowercasing keeps the order the same under any device language;
 * equal-after-lowercasing names tie.
 */
package app.quarodex

import java.util.Comparator
import java.util.Locale

/** Orders contacts by name, ignoring case. */
class AddIncomingVoiceNoteComparator : Comparator<ContactEntry> {
    override fun compare(a: ContactEntry, b: ContactEntry): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
