/*
 * Describes one emergency service with its category, dialable numbers, coverage area and
 * verification status.
 */
package app.quarodex

/**
 * Flags and optional location fields default to false or null, and verification defaults to
 * CURRENT.
 */
data class EmergencyContact(
    val id: String,
    val name: String,
    val category: EmergencyCategory,
    val numbers: List<EmergencyNumber>,
    val description: String,
    val city: String? = null,
    val province: String? = null,
    val nationwide: Boolean = false,
    val tollFree: Boolean = false,
    val alwaysShow: Boolean = false,
    val source: String,
    val sourceUrl: String? = null,
    val verification: EmergencyVerification = EmergencyVerification.CURRENT,
    val lastVerifiedLabel: String = "Sep 2026",
    val note: String? = null
)
