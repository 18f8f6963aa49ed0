package app.quarodex

/**
 * Spots secrets that must never be typed or said to 4NA: a wallet PIN, password, passcode, OTP or
 * CVV given together with its digits.
 */
object FourNaMoneySafety {
    // A secret word followed, within a few non-digit characters such as "is" or ":", by a run of
    // at least 3 digits. Agent codes, amounts and meter numbers carry no such word, so they pass.
    private val secretPattern = Regex(
        "\\b(?:pin|password|passcode|pass code|otp|cvv)\\b\\D{0,12}\\d{3,}",
        RegexOption.IGNORE_CASE
    )

    /**
     * True when [text] carries a secret with its digits.
     */
    fun containsSecret(text: String): Boolean = secretPattern.containsMatchIn(text)
}
