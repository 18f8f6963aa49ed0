package app.quarodex.intelligence

import app.quarodex.FourNaIntent
import app.quarodex.FourNaMoneySafety

object FourNaSafetyPolicy {
    /**
     * Null means raw passed the secret check; otherwise this returns the refusal text.
     */
    fun blockReason(raw: String): String? = if (FourNaMoneySafety.containsSecret(raw)) {
        "For your security, never type or say a wallet PIN, password, passcode, OTP or CVV to 4NA. Enter it only inside the provider's secure screen."
    } else {
        null
    }

    /**
     * Only Service intents qualify, and the action is matched ignoring case.
     */
    fun requiresConfirmation(intent: FourNaIntent): Boolean =
        intent is FourNaIntent.Service && intent.action.uppercase() in setOf(
            "SEND_MONEY",
            "CASH_OUT",
            "ZESA",
            "BILL",
            "MERCHANT",
        )
}
