package app.quarodex

/**
 * One detected SIM: slot index, carrier name and phone number.
 */
data class FourNaDetectedSim(val slotIndex: Int, val carrierName: String, val number: String)
