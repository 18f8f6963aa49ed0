package app.quarodex.core.telecom

import android.content.Context
import java.util.Locale

/**
 * Names the country a phone number belongs to, from the calling code of its international form.
 * Knows the codes of Zimbabwe, its neighbours and a few countries its users often call.
 */
object CountryResolver {
    /** A country found for a number. */
    class Country(val name: String)

    private val regions = mapOf(
        "263" to "ZW", "27" to "ZA", "260" to "ZM", "267" to "BW", "258" to "MZ", "265" to "MW",
        "254" to "KE", "234" to "NG", "44" to "GB", "1" to "US", "61" to "AU", "86" to "CN",
    )

    /** Null when the number is blank, a service code or has a calling code not in the table. */
    fun resolve(context: Context, number: String): Country? {
        if (number.isBlank()) return null
        val normalizer = PhoneNumberNormalizer(context)
        if (normalizer.isServiceCode(number)) return null
        val e164 = normalizer.normalizeForDial(number).takeIf { it.startsWith("+") } ?: return null
        val region = (3 downTo 1).firstNotNullOfOrNull { regions[e164.drop(1).take(it)] } ?: return null
        return Country(Locale("", region).getDisplayCountry(Locale.ENGLISH))
    }
}
