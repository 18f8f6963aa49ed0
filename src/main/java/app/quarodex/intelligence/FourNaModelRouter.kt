package app.quarodex.intelligence

import app.quarodex.FourNaDialogueTurn
import app.quarodex.GeminiInterpretation

object FourNaModelRouter {
    private val providers: List<FourNaReasoningProvider> = listOf(GeminiReasoningProvider)

    suspend fun interpret(raw: String, dialogue: List<FourNaDialogueTurn>): GeminiInterpretation {
        var lastError: Throwable? = null
        // Providers are tried in list order, and the first one that returns wins.
        for (provider in providers) {
            try {
                return provider.interpret(raw, dialogue)
            } catch (error: Throwable) {
                lastError = error
            }
        }
        // Only the last failure is rethrown; an empty provider list throws this instead.
        throw lastError ?: IllegalStateException("No 4NA reasoning provider is available")
    }
}
