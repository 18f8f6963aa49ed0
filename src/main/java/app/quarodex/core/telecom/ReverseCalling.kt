/*
 * Builds a reverse-calling dial string made of PREFIX plus destination digits, or returns null
 * when no usable form is found. Local trunk-0 numbers get PREFIX plus the national digits. Numbers
 * already starting with 263 get PREFIX plus the full digits, country code included. Anything else
 * goes through PhoneNumberNormalizer.normalizeForDial. isNetOneLabel is a separate check on label
 * text.
 */
package app.quarodex.core.telecom

import android.content.Context

/**
 * Builds NetOne reverse-calling dial strings.
 * Dial pattern: 164 + the destination digits.
 */
object ReverseCalling {
    const val PREFIX = "164"

    /**
     * Either spelling matches anywhere in the label, regardless of case.
     */
    fun isNetOneLabel(label: String): Boolean =
        label.contains("netone", ignoreCase = true) ||
            label.contains("net one", ignoreCase = true)

    fun buildDialString(context: Context, recipient: String): String? {
        val normalizer = PhoneNumberNormalizer(context)
        // Service codes such as "*123#" get no dial string.
        if (normalizer.isServiceCode(recipient)) return null
        val trimmed = recipient.trim()
        val compact = trimmed.replace(" ", "").replace("-", "")
            .replace("(", "").replace(")", "")
        val digits = compact.filter(Char::isDigit)
        if (compact.startsWith("0") && !compact.startsWith("00") && digits.length >= 9) {
            // Drops the trunk 0, e.g. "0771234567" gives "164771234567". A "00" international
            // prefix is left to the normalizer below.
            return PREFIX + digits.drop(1)
        }
        // E.g. "+263 77 123 4567" gives digits "263771234567" and so "164263771234567"; unlike the
        // trunk-0 case, the country code is kept.
        if ((compact.startsWith("+263") || compact.startsWith("263")) && digits.length >= 11) {
            return PREFIX + digits
        }
        // Catches forms the checks above skip, e.g. "00263771234567" normalizes to "+263771234567"
        // and yields "164263771234567"; numbers of other countries return null.
        val normalized = normalizer.normalizeForDial(recipient)
        val normalizedDigits = normalized.filter(Char::isDigit)
        if (normalized.startsWith("+263") && normalizedDigits.length >= 11) {
            return PREFIX + normalizedDigits
        }
        return null
    }
}
