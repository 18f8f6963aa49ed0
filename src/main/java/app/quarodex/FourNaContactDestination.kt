/*
 * One contact save target: display label, optional account name and type, and storage kind.
 */
package app.quarodex

data class FourNaContactDestination(
    val label: String,
    val accountName: String? = null,
    val accountType: String? = null,
    val kind: Kind,
) {
    enum class Kind { PHONE, GOOGLE, SIM }
}
