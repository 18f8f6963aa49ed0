package app.quarodex.intelligence

import app.quarodex.FourNaDialogueTurn
import app.quarodex.GeminiIntelligenceClient
import app.quarodex.GeminiInterpretation

object GeminiReasoningProvider : FourNaReasoningProvider {
    override val id = "gemini"

    /**
     * Errors from GeminiIntelligenceClient pass straight through to FourNaModelRouter's fallback
     * loop.
     */
    override suspend fun interpret(raw: String, dialogue: List<FourNaDialogueTurn>): GeminiInterpretation =
        GeminiIntelligenceClient.interpret(raw, dialogue)
}
