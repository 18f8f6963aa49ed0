/*
 * Result of parsing a model reply: an intent, or a plain answer for SEARCH.
 */
package app.quarodex

data class GeminiInterpretation(
    val intent: FourNaIntent? = null,
    val answer: String? = null,
    val poweredByGemini: Boolean = true,
)
