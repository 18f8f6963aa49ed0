/*
 * Rewrites pronoun-style references in a request into a contact name taken from earlier user
 * turns, so follow-ups like "call her" can be parsed. Each past user turn is normalized and parsed
 * again, and the contact or recipient is pulled from its intent. The newest usable name replaces
 * every reference in the request. If no reference is present or no name is found, the trimmed
 * request is returned unchanged.
 */
package app.quarodex.intelligence

import app.quarodex.FourNaCommandParser
import app.quarodex.FourNaDialogueTurn
import app.quarodex.FourNaIntent

object FourNaContextMemory {
    /**
     * Must list the same words as genericReferences and the two replace patterns in resolve.
     * Otherwise detection and substitution disagree.
     */
    private val referencePattern = Regex("\\b(?:her|him|them|that person|iye|yena)\\b", RegexOption.IGNORE_CASE)
    private val genericReferences = setOf("her", "him", "them", "that person", "iye", "yena")

    fun resolve(raw: String, dialogue: List<FourNaDialogueTurn>): String {
        val request = raw.trim()
        // Cheap exit: dialogue is only scanned when the request actually contains a reference
        // word.
        if (request.isBlank() || !containsReference(request.lowercase())) return request
        // Most recent concrete contact named in an earlier user turn.
        val entity = dialogue.asReversed()
            .asSequence()
            .filter { it.fromUser && !it.text.trim().equals(request, ignoreCase = true) }
            .mapNotNull { entityFrom(FourNaCommandParser.parse(FourNaLocalLanguage.normalize(it.text))) }
            .firstOrNull { !isGenericReference(it) }
            ?: return request
        // If an earlier turn parses to a Call whose contact query is "Tariro", then "call her"
        // becomes "call Tariro". Every matching reference is replaced, not just the first.
        return request
            .replace(Regex("\\b(?:her|him|them|that person)\\b", RegexOption.IGNORE_CASE), entity)
            .replace(Regex("\\b(?:iye|yena)\\b", RegexOption.IGNORE_CASE), entity)
    }

    private fun containsReference(lowerRequest: String): Boolean =
        referencePattern.containsMatchIn(lowerRequest)

    private fun entityFrom(intent: FourNaIntent): String? = when (intent) {
        is FourNaIntent.Call -> intent.contactQuery
        is FourNaIntent.ReverseCall -> intent.contactQuery
        is FourNaIntent.Reminder -> intent.contactQuery
        is FourNaIntent.Service -> intent.recipientQuery
        else -> null
    }?.trim()?.takeIf { it.isNotBlank() }

    /**
     * Keeps an earlier "call him" from yielding "him" as the entity, which would make the rewrite
     * a no-op.
     */
    private fun isGenericReference(value: String): Boolean =
        value.trim().lowercase() in genericReferences
}
