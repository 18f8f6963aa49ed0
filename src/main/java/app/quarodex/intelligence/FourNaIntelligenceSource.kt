/*
 * Tags whether a result came from parsing, context, insight or model.
 */
package app.quarodex.intelligence

enum class FourNaIntelligenceSource {
    LOCAL,
    CONTEXT,
    INSIGHT,
    MODEL
}
