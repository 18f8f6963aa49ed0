/*
 * Bundles a code and label with optional network and slot.
 */
package app.quarodex

data class PendingIntelligenceUssdAction(
    val code: String,
    val network: UssdNetwork?,
    val slotIndex: Int?,
    val label: String,
)
