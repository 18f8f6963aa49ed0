/*
 * Holds a contact with its numbers; undercoverOffline defaults true, secureOnly false.
 */
package app.quarodex

data class SecureContactRecord(
    val contactId: String,
    val name: String,
    val phone: String,
    val phoneNumbers: List<String>,
    val networkId: String?,
    val undercoverOffline: Boolean = true,
    val secureOnly: Boolean = false
)
