/*
 * Resolves a request entirely on the device. It normalizes local-language phrasing, substitutes
 * context references, and parses the result into an intent. A fixed confidence is then attached to
 * the intent. canExecute decides whether the planner may act without asking the remote model.
 */
package app.quarodex.intelligence

import app.quarodex.FourNaCommandParser
import app.quarodex.FourNaDialogueTurn
import app.quarodex.FourNaIntent

object FourNaLocalBrain {
    fun interpret(raw: String, dialogue: List<FourNaDialogueTurn>): FourNaLocalResult {
        val normalized = FourNaLocalLanguage.normalize(raw)
        val contextual = FourNaContextMemory.resolve(normalized, dialogue)
        val intent = FourNaCommandParser.parse(contextual)
        // Compared with the normalized text, so only a context substitution marks the result as
        // CONTEXT. Normalization alone does not.
        val wasContextual = contextual != normalized
        // A when expression with no else branch must be exhaustive. A new FourNaIntent type will
        // not compile until it is given a confidence here.
        val confidence = when (intent) {
            is FourNaIntent.Unknown -> 0.0f
            is FourNaIntent.Service -> 0.98f
            is FourNaIntent.Call,
            is FourNaIntent.CheckBalance,
            is FourNaIntent.ReverseCall,
            is FourNaIntent.Reminder -> 0.96f
        }
        return FourNaLocalResult(
            intent = intent,
            source = if (wasContextual) FourNaIntelligenceSource.CONTEXT else FourNaIntelligenceSource.LOCAL,
            confidence = confidence
        )
    }

    /**
     * Every parsed intent scores at least 0.96, so with the current table only Unknown fails this
     * 0.90 threshold.
     */
    fun canExecute(result: FourNaLocalResult): Boolean =
        result.confidence >= 0.90f && result.intent !is FourNaIntent.Unknown
}
