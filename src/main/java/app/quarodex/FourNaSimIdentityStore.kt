/*
 * Normalizes phone numbers and keeps at most two in private shared preferences, one set of keys
 * per list position plus a count key.
 */
package app.quarodex

import android.content.Context

object FourNaSimIdentityStore {
    private const val PREFS = "4na_sim_identity"

    /**
     * Keeps digits and a leading plus only, then applies prefix rules. For example, " 077-123 "
     * becomes "077123" and then "+26377123", "0026377" becomes "+26377", and "26377" becomes
     * "+26377".
     */
    fun normalize(value: String): String {
        val trimmed = value.trim()
        if (trimmed.isBlank()) return ""
        val clean = buildString {
            trimmed.forEachIndexed { index, char ->
                if (char.isDigit() || (char == '+' && index == 0)) append(char)
            }
        }
        return when {
            clean.startsWith("+") -> clean
            clean.startsWith("00") -> "+${clean.drop(2)}"
            clean.startsWith("0") -> "+263${clean.drop(1)}"
            clean.startsWith("263") -> "+$clean"
            else -> clean
        }
    }

    fun save(context: Context, identities: List<FourNaSimIdentity>) {
        val safe = identities.filter { it.number.isNotBlank() }.distinctBy { normalize(it.number) }.take(2)
        require(safe.isNotEmpty()) { "Add at least one number" }
        // Clearing first means a shorter list leaves no stale keys from an earlier save.
        val edit = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear()
        safe.forEachIndexed { index, identity ->
            edit.putInt("slot_$index", identity.slotIndex)
            edit.putString("carrier_$index", identity.carrierName)
            edit.putString("number_$index", normalize(identity.number))
        }
        edit.putInt("count", safe.size).apply()
    }

    fun load(context: Context): List<FourNaSimIdentity> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The clamp stops a bad stored count from reading more than two positions.
        val count = prefs.getInt("count", 0).coerceIn(0, 2)
        return (0 until count).mapNotNull { index ->
            val number = normalize(prefs.getString("number_$index", "").orEmpty())
            // Blank entries are dropped, but primary still follows the stored position. So if
            // position 0 is blank, no returned entry is primary.
            if (number.isBlank()) null else FourNaSimIdentity(
                slotIndex = prefs.getInt("slot_$index", index),
                carrierName = prefs.getString("carrier_$index", "SIM ${index + 1}").orEmpty(),
                number = number,
                primary = index == 0
            )
        }
    }
}
