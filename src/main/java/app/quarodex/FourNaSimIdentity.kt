/*
 * Holds one stored SIM number with its slot, carrier label and primary flag.
 */
package app.quarodex

data class FourNaSimIdentity(
    val slotIndex: Int,
    val carrierName: String,
    val number: String,
    val primary: Boolean
)
