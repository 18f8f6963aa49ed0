/*
 * Sends a USSD code for a chosen SIM through the telephony API and reports the outcome to one
 * callback, or dials the code as a call instead. execute first checks both permissions and then
 * picks a subscription with selectSubscription, which uses networkFor to match carriers. It then
 * either goes straight to openCarrierUssd, when a stored flag is set, or calls sendUssdRequest
 * with a callback that runs on the main looper. A generic failure from that request sets the flag
 * in the "4na_ussd" preferences. This code only ever sets that flag to true, so every later call
 * takes the call-based path.
 */
package app.quarodex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telecom.TelecomManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import app.quarodex.core.telecom.SimCallManager

/**
 * Runs one raw USSD MMI code and returns the carrier's response text via a callback.
 *
 * It requires [android.Manifest.permission.CALL_PHONE] and
 * [android.Manifest.permission.READ_PHONE_STATE]; if either is missing the request fails immediately.
 * When the direct request is not supported, it falls back to opening the carrier USSD menu as a call.
 */
object UssdRequestExecutor {

    /**
     * ok is true when carrier text came back or a call was placed. network and slotIndex report
     * what was detected and fall back to the caller's hints.
     */
    data class Result(
        val ok: Boolean,
        val response: String,
        val network: UssdNetwork?,
        val slotIndex: Int?
    )

    /**
     * Each early exit calls onResult once and returns. Otherwise the result arrives later from the
     * callback on the main thread, or at once if sendUssdRequest throws.
     */
    fun execute(
        context: Context,
        code: String,
        preferredNetwork: UssdNetwork? = null,
        preferredSlotIndex: Int? = null,
        onResult: (Result) -> Unit
    ) {
        val hasCallPhone = ContextCompat.checkSelfPermission(
            context, Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
        val hasReadPhoneState = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasCallPhone || !hasReadPhoneState) {
            onResult(
                Result(
                    ok = false,
                    response = "Phone permission is required for USSD commands.",
                    network = preferredNetwork,
                    slotIndex = preferredSlotIndex
                )
            )
            return
        }

        val subscriptionManager = SubscriptionManager.from(context)
        /**
         * A thrown exception or a null list both become an empty list, so the device is treated as
         * having no SIM and selection yields null.
         */
        val active = runCatching { subscriptionManager.activeSubscriptionInfoList.orEmpty() }
            .getOrDefault(emptyList())
        val selectedSubscription = selectSubscription(
            context = context,
            subscriptions = active,
            preferredNetwork = preferredNetwork,
            preferredSlotIndex = preferredSlotIndex
        )

        /**
         * With zero or one active SIM, a null selection falls through to the default
         * TelephonyManager. Only with several SIMs is an unresolved choice an error.
         */
        if (active.size > 1 && selectedSubscription == null) {
            onResult(
                Result(
                    ok = false,
                    response = "Tell 4NA which network or SIM to use.",
                    network = preferredNetwork,
                    slotIndex = preferredSlotIndex
                )
            )
            return
        }

        val baseTelephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        /**
         * createForSubscriptionId binds the request to the chosen SIM. With no selection, the
         * default manager sends it.
         */
        val telephony = selectedSubscription?.let {
            baseTelephony.createForSubscriptionId(it.subscriptionId)
        } ?: baseTelephony

        /**
         * Detected values prefer the real subscription over the caller's hints. For example, if
         * preferred slot 1 has no SIM and the network match is found in slot 0, slotIndex is
         * reported as 0.
         */
        val detectedNetwork = selectedSubscription?.let {
            networkFor(context, it)
        } ?: preferredNetwork
        val detectedSlotIndex = selectedSubscription?.simSlotIndex ?: preferredSlotIndex
        val ussdPrefs = context.getSharedPreferences("4na_ussd", Context.MODE_PRIVATE)
        /**
         * Once the flag is set, ok reflects only whether a call could be placed, never any carrier
         * response text.
         */
        if (ussdPrefs.getBoolean("prefer_carrier_session", false)) {
            val opened = openCarrierUssd(
                context = context,
                code = code,
                network = detectedNetwork,
                slotIndex = detectedSlotIndex
            )
            onResult(
                Result(
                    ok = opened,
                    response = if (opened) {
                        "Carrier USSD menu opened."
                    } else {
                        "Unable to open the carrier USSD menu."
                    },
                    network = detectedNetwork,
                    slotIndex = detectedSlotIndex
                )
            )
            return
        }

        /**
         * Both overrides call onResult. The Handler passed to sendUssdRequest delivers them on the
         * main thread.
         */
        val callback = object : TelephonyManager.UssdResponseCallback() {
            override fun onReceiveUssdResponse(
                telephonyManager: TelephonyManager,
                request: String,
                response: CharSequence
            ) {
                onResult(
                    Result(
                        ok = true,
                        response = response.toString().trim(),
                        network = detectedNetwork,
                        slotIndex = detectedSlotIndex
                    )
                )
            }

            override fun onReceiveUssdResponseFailed(
                telephonyManager: TelephonyManager,
                request: String,
                failureCode: Int
            ) {
                // Generic failure: remember to use the carrier session from now on and open it right away.
                if (failureCode == TelephonyManager.USSD_RETURN_FAILURE) {
                    ussdPrefs.edit { putBoolean("prefer_carrier_session", true) }
                    val opened = openCarrierUssd(
                        context = context,
                        code = code,
                        network = detectedNetwork,
                        slotIndex = detectedSlotIndex
                    )
                    onResult(
                        Result(
                            ok = opened,
                            response = if (opened) {
                                "Carrier USSD menu opened."
                            } else {
                                "Unable to open the carrier USSD menu."
                            },
                            network = detectedNetwork,
                            slotIndex = detectedSlotIndex
                        )
                    )
                    return
                }
                onResult(
                    Result(
                        ok = false,
                        response = "USSD request failed ($failureCode).",
                        network = detectedNetwork,
                        slotIndex = detectedSlotIndex
                    )
                )
            }
        }

        /**
         * If sendUssdRequest throws, the exception message becomes the response text, with a fixed
         * message when the exception has none.
         */
        runCatching {
            telephony.sendUssdRequest(
                code,
                callback,
                Handler(Looper.getMainLooper())
            )
        }.onFailure { error ->
            onResult(
                Result(
                    ok = false,
                    response = error.message ?: "Unable to run USSD command.",
                    network = detectedNetwork,
                    slotIndex = detectedSlotIndex
                )
            )
        }
    }

    /**
     * Looks up a phone account by slot first, then by carrier label, and calls
     * TelecomManager.placeCall with that account's handle. If placeCall throws, it falls back to
     * an ACTION_CALL activity intent, which carries no account. It returns false only when both
     * attempts throw.
     */
    private fun openCarrierUssd(
        context: Context,
        code: String,
        network: UssdNetwork?,
        slotIndex: Int?
    ): Boolean {
        val account = runCatching {
            val accounts = SimCallManager.availableAccounts(context)
            if (slotIndex != null) {
                // A slot match wins even when its label names a different network than the one
                // requested.
                accounts.firstOrNull { it.slotIndex == slotIndex }?.let { return@runCatching it }
            }
            if (network == null) return@runCatching null
            // ANY means no preference, so no label lookup is tried and the account stays null.
            val wanted = network.takeIf { it != UssdNetwork.ANY } ?: return@runCatching null
            accounts.firstOrNull { UssdDirectory.networkFromCarrierLabel(it.label) == wanted }
        }.getOrNull()
        val opened = runCatching {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            // With no matched account, extras stay empty and the system chooses the default
            // calling account.
            val extras = Bundle().apply {
                val handle = account?.handle
                if (handle != null) {
                    putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle)
                }
            }
            telecomManager.placeCall(Uri.fromParts("tel", code, null), extras)
        }.isSuccess
        if (opened) return true

        return runCatching {
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
            val intent = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", code, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }.isSuccess
    }

    /**
     * Tries an exact slot first, then a network match, then the only SIM. For example, with two
     * SIMs, preferred slot 2 absent and network ANY, the result is null and execute reports an
     * error. With one SIM, that SIM is returned even when its network doesn't match.
     */
    private fun selectSubscription(
        context: Context,
        subscriptions: List<SubscriptionInfo>,
        preferredNetwork: UssdNetwork?,
        preferredSlotIndex: Int?
    ): SubscriptionInfo? {
        if (preferredSlotIndex != null) {
            subscriptions.firstOrNull { it.simSlotIndex == preferredSlotIndex }?.let { return it }
        }
        if (preferredNetwork != null && preferredNetwork != UssdNetwork.ANY) {
            subscriptions.firstOrNull { networkFor(context, it) == preferredNetwork }?.let { return it }
            if (subscriptions.size == 1) return subscriptions.first()
        }
        return subscriptions.singleOrNull()
    }

    private fun networkFor(context: Context, info: SubscriptionInfo): UssdNetwork? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val subTelephony = runCatching { telephony.createForSubscriptionId(info.subscriptionId) }.getOrNull()
        // Empty names add empty strings, so the label may have extra spaces, but every available
        // name source is searched by one lookup.
        val networkLabel = listOf(
            info.carrierName?.toString().orEmpty(),
            info.displayName?.toString().orEmpty(),
            subTelephony?.simOperatorName.orEmpty(),
            subTelephony?.networkOperatorName.orEmpty()
        ).joinToString(" ")
        UssdDirectory.networkFromCarrierLabel(networkLabel)?.let { return it }

        // These fixed numeric checks cover SIMs whose names the label lookup doesn't recognise.
        // The first compares the subscription's own code pair, then the operator strings from the
        // SIM and from the network are compared.
        if (info.mcc == 648 && info.mnc == 1) return UssdNetwork.NETONE
        val operators = listOf(subTelephony?.simOperator.orEmpty(), subTelephony?.networkOperator.orEmpty())
        if ("64801" in operators) return UssdNetwork.NETONE
        // No label or numeric match leaves the network unknown. selectSubscription then treats
        // this SIM as not matching any preferred network.
        return null
    }
}
