/*
 * Contact record whose secondary label prefers a trimmed, non-blank LiveCard display name and
 * falls back to the on4na flag.
 */
package app.quarodex

import app.quarodex.core.realtime.LiveCard

data class ContactEntry(
    val id: String,
    val name: String,
    val phone: String,
    val phoneNumbers: List<String> = listOf(phone),
    val networkId: String? = null,
    val on4na: Boolean = false,
    val online: Boolean = false,
    val photoUri: String? = null,
    val liveCard: LiveCard? = null,
) {
    val fournaDisplayName: String?
        get() = liveCard?.displayName?.trim()?.takeIf { it.isNotBlank() }

    val fournaSecondaryLabel: String?
        get() {
            // A card name that matches name ignoring case is dropped, so name "Ann" with card name
            // " ann " gives "4NA" or null, depending on on4na.
            val displayName = fournaDisplayName?.takeIf { !it.equals(name, ignoreCase = true) }
            if (displayName != null) return "$displayName | 4NA"
            return if (on4na) "4NA" else null
        }
}
