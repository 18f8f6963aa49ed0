/*
 * Reads up to two active SIM subscriptions, sorted by slot, into detected SIM records. It returns
 * an empty list when either phone permission is missing, the subscription service is absent or the
 * subscription list throws. On Android 13 and later the number comes from the per-subscription
 * lookup, and before that from the older subscription field. Any failure there gives an empty
 * string, which normalization keeps empty.
 */
package app.quarodex

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager

import androidx.core.content.ContextCompat

object FourNaSimDetector {
    /**
     * Both permissions must be granted, and either one missing returns false.
     */
    fun hasPermissions(context: Context): Boolean {
        val phoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        val numbers = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
        return phoneState && numbers
    }

    fun detect(context: Context): List<FourNaDetectedSim> {
        if (!hasPermissions(context)) return emptyList()
        val manager = context.getSystemService(SubscriptionManager::class.java) ?: return emptyList()
        return runCatching { manager.activeSubscriptionInfoList.orEmpty() }
            .getOrDefault(emptyList())
            .sortedBy { it.simSlotIndex }
            .take(2)
            .map { info ->
                val number = runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        manager.getPhoneNumber(info.subscriptionId)
                    } else {
                        @Suppress("DEPRECATION") info.number.orEmpty()
                    }
                }.getOrDefault("")
                // A blank carrier name falls back to a one-based slot label, so slot index 1
                // becomes "SIM 2".
                FourNaDetectedSim(
                    slotIndex = info.simSlotIndex,
                    carrierName = info.carrierName?.toString().orEmpty().ifBlank { "SIM ${info.simSlotIndex + 1}" },
                    number = FourNaSimIdentityStore.normalize(number)
                )
            }
    }
}
