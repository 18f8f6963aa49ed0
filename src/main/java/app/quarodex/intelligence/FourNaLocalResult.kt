/*
 * Carries the parsed intent, its source, and the fixed confidence FourNaLocalBrain gives it.
 */
package app.quarodex.intelligence

import app.quarodex.FourNaIntent

data class FourNaLocalResult(
    val intent: FourNaIntent,
    val source: FourNaIntelligenceSource,
    val confidence: Float
)
