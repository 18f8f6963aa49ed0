/*
 * Turns entered or stored number strings into one canonical form for comparison and dialing.
 * Strings with * or # are service codes and are only stripped to digits and those symbols. Plain
 * numbers of up to six digits without a plus stay as bare digits. Longer numbers are tried first
 * with the platform E.164 formatter, using a region taken from network, SIM or locale. If that
 * fails they go through a ZW-specific rule, then plain digit normalization. The region is resolved
 * once per instance and reused by every call.
 */
package app.quarodex.core.telecom

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager

import java.util.Locale

/**
 * Normalises local carrier dial strings and USSD menus without silently rewriting
 * short-code destinations.
 */
class PhoneNumberNormalizer(private val context: Context) {
    private val regionIso: String by lazy {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val candidates = listOf(
            runCatching { tm?.networkCountryIso }.getOrNull(),
            runCatching { tm?.simCountryIso }.getOrNull(),
            Locale.getDefault().country,
        )
        // The first non-blank source wins and is upper-cased to match codes such as ZW; with no
        // source the region is empty and every E.164 and ZW step below is skipped.
        candidates.firstOrNull { !it.isNullOrBlank() }?.uppercase(Locale.US) ?: ""
    }

    /**
     * Both entry points pass true, so storage and dialing produce the same string.
     */
    fun normalizeForStorage(raw: String): String = normalize(raw, preserveShortCodes = true)

    fun normalizeForDial(raw: String): String = normalize(raw, preserveShortCodes = true)

    fun isServiceCode(raw: String): Boolean {
        // A * or # anywhere, e.g. "*123#" or "0771234567#", marks a service code.
        val trimmed = raw.filterNot(Char::isWhitespace)
        return trimmed.contains('*') || trimmed.contains('#')
    }

    private fun normalize(raw: String, preserveShortCodes: Boolean): String {
        val trimmed = raw.trim()
        if (trimmed.isBlank()) return ""
        if (isServiceCode(trimmed)) {
            // The + is kept too, so "*123*1#" stays as it is and " *1 2 3# " becomes "*123#".
            return trimmed.filter { it.isDigit() || it == '*' || it == '#' || it == '+' }
        }

        val compact = trimmed
            .replace("(", "")
            .replace(")", "")
            .replace("-", "")
            .replace(" ", "")
            .replace(".", "")

        val onlyDigits = compact.filter(Char::isDigit)
        // Short codes: "12 3" becomes "123" here and never gets a country code, while a + sends
        // even a few digits down the full path.
        if (preserveShortCodes && onlyDigits.length <= 6 && !compact.contains('+')) {
            return onlyDigits
        }

        val stripped = when {
            compact.startsWith("+") -> "+${compact.drop(1).filter(Char::isDigit)}"
            // A 00 international prefix is rewritten as +, e.g. "00263771234567" becomes
            // "+263771234567".
            compact.startsWith("00") -> "+${compact.drop(2).filter(Char::isDigit)}"
            else -> compact.filter(Char::isDigit)
        }

        if (stripped.startsWith("+")) {
            return PhoneNumberUtils.normalizeNumber(stripped)
        }

        // Numbers of 11 to 15 digits without a trunk 0 are first tried as already carrying a
        // country code, e.g. "263771234567" is tried as "+263771234567".
        if (regionIso.isNotBlank() && !stripped.startsWith("0") && stripped.length in 11..15) {
            val e164 = PhoneNumberUtils.formatNumberToE164("+$stripped", regionIso)
            if (!e164.isNullOrBlank()) return e164
        }

        // Next the digits are read as a national number in the guessed region; a null or blank
        // result falls through.
        if (regionIso.isNotBlank()) {
            val e164 = PhoneNumberUtils.formatNumberToE164(stripped, regionIso)
            if (!e164.isNullOrBlank()) return e164
        }

        // This is the fallback when the formatter gives nothing in ZW: "0771234567" becomes
        // "+263771234567", and a 9-digit "771234567" gives the same result.
        if (regionIso.equals("ZW", ignoreCase = true)) {
            return when {
                stripped.startsWith("263") && stripped.length >= 11 -> "+$stripped"
                stripped.startsWith("0") && stripped.length >= 9 -> "+263${stripped.drop(1)}"
                stripped.length == 9 && stripped.startsWith("7") -> "+263$stripped"
                else -> PhoneNumberUtils.normalizeNumber(stripped)
            }
        }

        return PhoneNumberUtils.normalizeNumber(stripped)
    }
}
