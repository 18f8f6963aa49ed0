/*
 * Turns one user request into a plan, trying cheaper sources before the remote model and stopping
 * at the first that gives a result. The order is: safety block, a caller-supplied insight, the
 * local parser, then the remote model. Both failure paths end in Unresolved with a user-facing
 * message. A remote error ends the same way, so local commands keep working offline.
 */
package app.quarodex.intelligence

import app.quarodex.FourNaDialogueTurn
import app.quarodex.FourNaIntent
import app.quarodex.GeminiInterpretation
import kotlin.coroutines.cancellation.CancellationException

object FourNaAutonomousPlanner {
    suspend fun plan(raw: String, dialogue: List<FourNaDialogueTurn>, localInsight: String? = null): FourNaPlan {
        // Checked first, so a blocked request never reaches the insight, local parsing or the
        // remote service.
        FourNaSafetyPolicy.blockReason(raw)?.let { return FourNaPlan.Blocked(it) }
        // A null or blank insight falls through. Any other insight is returned trimmed, without
        // parsing the request at all.
        localInsight?.trim()?.takeIf { it.isNotBlank() }?.let {
            return FourNaPlan.Answer(it, FourNaIntelligenceSource.INSIGHT)
        }

        val local = FourNaLocalBrain.interpret(raw, dialogue)
        if (FourNaLocalBrain.canExecute(local)) {
            return FourNaPlan.Execute(local.intent, local.source)
        }

        // Any exception from the remote call but a cancellation becomes Unresolved instead of
        // propagating.
        val remote: GeminiInterpretation = runCatching { FourNaModelRouter.interpret(raw, dialogue) }
            .getOrElse { if (it is CancellationException) throw it; return FourNaPlan.Unresolved("4NA couldn't reach its reasoning service. Local calling and network commands still work.") }
        // A non-blank model answer wins over any intent the same response carries.
        remote.answer?.takeIf { it.isNotBlank() }?.let {
            return FourNaPlan.Answer(it.trim(), FourNaIntelligenceSource.MODEL)
        }
        val intent = remote.intent
        // Unknown from the model is treated the same as no intent.
        if (intent != null && intent !is FourNaIntent.Unknown) {
            return FourNaPlan.Execute(intent, FourNaIntelligenceSource.MODEL)
        }
        return FourNaPlan.Unresolved("I couldn't confidently map that request yet. Try saying it another way.")
    }
}
