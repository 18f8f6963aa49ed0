/*
 * Lists the device's call-capable phone accounts and places outgoing calls through Android
 * Telecom. availableAccounts pairs each Telecom account handle with an active subscription, picks
 * a readable label and flags accounts that may use reverse calling, judged by their labels or
 * operator codes. placeCall and placeReverseCall each build a dial string and pass it to
 * placeRawCall, which wraps it in a tel URI with the optional account handle as an extra. The
 * object holds no state, and each call reads the system services again.
 */
package app.quarodex.core.telecom

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

object SimCallManager {
    fun availableAccounts(context: Context): List<SimCallAccount> {
        val telecom = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Sorting by SIM slot keeps the position fallback in matchingSubscription in slot order;
        // any exception here gives an empty list, so accounts then get no subscription data.
        val subscriptions = runCatching {
            SubscriptionManager.from(context).activeSubscriptionInfoList
                ?.sortedBy { it.simSlotIndex }
                .orEmpty()
        }.getOrDefault(emptyList())

        // One exception while building any entry drops the whole list, not only that account;
        // distinctBy keeps the first handle of each repeated id.
        return runCatching {
            telecom.callCapablePhoneAccounts
                .distinctBy { it.id }
                .mapIndexed { index, handle ->
                    val account = telecom.getPhoneAccount(handle)
                    val telecomLabel = account?.label?.toString()?.trim().orEmpty()
                    val subscription = matchingSubscription(subscriptions, handle, index)
                    val carrierLabel = subscription?.carrierName?.toString()?.trim().orEmpty()
                    val subscriptionLabel = subscription?.displayName?.toString()?.trim().orEmpty()
                    // The first name that is neither blank nor a generic SIM name wins: carrier
                    // "", Telecom "SIM 1", subscription "Work" gives "Work"; if all three are
                    // blank, index 1 gives "SIM 2".
                    val label = listOf(carrierLabel, telecomLabel, subscriptionLabel)
                        .firstOrNull { candidate ->
                            candidate.isNotBlank() &&
                                !candidate.equals("SIM", ignoreCase = true) &&
                                !candidate.startsWith("SIM ", ignoreCase = true)
                        }
                        ?: telecomLabel.ifBlank { subscriptionLabel.ifBlank { "SIM ${index + 1}" } }
                    // Every name source is joined so the reverse-calling label check sees them
                    // all.
                    val labels = listOf(carrierLabel, telecomLabel, subscriptionLabel, label)
                        .joinToString(" ")
                    val mccMnc = subscription?.let { it.mcc == 648 && it.mnc == 1 } == true
                    val operatorCode = subscription?.let { info ->
                        runCatching {
                            val manager = telephony.createForSubscriptionId(info.subscriptionId)
                            val sim = manager.simOperator
                            val network = manager.networkOperator
                            // A match on either the SIM operator or the current network operator
                            // flags the account, and a failure reading them counts as no match.
                            sim == "64801" || network == "64801"
                        }.getOrDefault(false)
                    } == true
                    SimCallAccount(
                        handle = handle,
                        label = label,
                        slotIndex = subscription?.simSlotIndex,
                        supportsReverseCalling = ReverseCalling.isNetOneLabel(labels) ||
                            mccMnc ||
                            operatorCode,
                    )
                }
        }.getOrDefault(emptyList())
    }

    private fun matchingSubscription(
        subscriptions: List<SubscriptionInfo>,
        handle: PhoneAccountHandle,
        fallbackIndex: Int,
    ): SubscriptionInfo? {
        val id = handle.id.orEmpty()
        // Only an exact id matches; other handle ids, such as card ids, take the subscription at the
        // account's position.
        return subscriptions.firstOrNull { subscription ->
            id == subscription.subscriptionId.toString()
        } ?: subscriptions.getOrNull(fallbackIndex)
    }

    fun placeCall(
        context: Context,
        number: String,
        accountHandle: PhoneAccountHandle? = null,
    ) {
        // A blank normalized result falls back to the trimmed input as typed.
        val normalized = PhoneNumberNormalizer(context).normalizeForDial(number)
            .takeIf { it.isNotBlank() }
            ?: number.trim()
        placeRawCall(context, normalized, accountHandle)
    }

    /**
     * The same two checks guard placeReverseCall, so a true result here means that call will dial.
     */
    fun canPlaceReverseCall(context: Context, number: String, account: SimCallAccount): Boolean =
        account.supportsReverseCalling && ReverseCalling.buildDialString(context, number) != null

    fun placeReverseCall(
        context: Context,
        number: String,
        account: SimCallAccount,
    ): Boolean {
        // Returns false without dialing when the account lacks support or no dial string can be
        // built for the number.
        if (!account.supportsReverseCalling) return false
        val dialString = ReverseCalling.buildDialString(context, number) ?: return false
        placeRawCall(context, dialString, account.handle)
        return true
    }

    private fun placeRawCall(
        context: Context,
        dialString: String,
        accountHandle: PhoneAccountHandle?,
    ) {
        val telecom = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val uri = Uri.fromParts(PhoneAccount.SCHEME_TEL, dialString, null)
        // With no handle the extras stay empty, and Telecom chooses the calling account itself.
        val extras = Bundle().apply {
            accountHandle?.let {
                putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, it)
            }
        }
        telecom.placeCall(uri, extras)
    }
}
