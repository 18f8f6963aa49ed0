package app.quarodex.intelligence

import app.quarodex.FourNaDialogueTurn
import app.quarodex.GeminiInterpretation

interface FourNaReasoningProvider {
    val id: String

    /**
     * Implementations may throw, and FourNaModelRouter then moves to the next provider.
     */
    suspend fun interpret(raw: String, dialogue: List<FourNaDialogueTurn>): GeminiInterpretation
}
