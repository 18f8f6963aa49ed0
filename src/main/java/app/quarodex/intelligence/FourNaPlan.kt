package app.quarodex.intelligence

import app.quarodex.FourNaIntent

/**
 * Only Execute and Answer record which source produced them.
 */
sealed interface FourNaPlan {
    data class Execute(val intent: FourNaIntent, val source: FourNaIntelligenceSource) : FourNaPlan
    data class Answer(val text: String, val source: FourNaIntelligenceSource) : FourNaPlan
    data class Blocked(val message: String) : FourNaPlan
    data class Unresolved(val message: String) : FourNaPlan
}
