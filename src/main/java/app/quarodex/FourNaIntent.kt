/*
 * Models each kind of request as an immutable data class under one sealed interface, so a `when`
 * over FourNaIntent can be checked for exhaustiveness.
 */
package app.quarodex

sealed interface FourNaIntent {
    data class ReverseCall(val contactQuery: String) : FourNaIntent
    /**
     * Only contactQuery is required; the optional fields default to null and force4na to false.
     */
    data class Call(
        val contactQuery: String,
        val subject: String? = null,
        val network: UssdNetwork? = null,
        val simSlotIndex: Int? = null,
        val force4na: Boolean = false,
    ) : FourNaIntent
    data class Reminder(val contactQuery: String) : FourNaIntent
    data class CheckBalance(val network: UssdNetwork? = null, val simSlotIndex: Int? = null) : FourNaIntent
    /**
     * Only action is required; amount stays a String rather than a number.
     */
    data class Service(
        val action: String,
        val provider: String? = null,
        val network: UssdNetwork? = null,
        val simSlotIndex: Int? = null,
        val agentCode: String? = null,
        val amount: String? = null,
        val recipientQuery: String? = null,
        val accountReference: String? = null,
        val currency: String? = null,
        val billName: String? = null,
    ) : FourNaIntent
    /**
     * Keeps the raw text.
     */
    data class Unknown(val raw: String) : FourNaIntent
}
