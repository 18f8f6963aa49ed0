/*
 * Screens incoming calls on Android 10 and later, deciding for each one whether to reject, silence
 * or allow it. onScreenCall reads the caller handle and loads the toggles and user blocklist from
 * SpamProtectionStore. It may check the number against contacts through isInContacts, and it reads
 * the network verification status. Every path ends in exactly one respondToCall. Rejection
 * outranks silencing, and any other case gets an empty response, which lets the call through.
 */
package app.quarodex.core.telecom

import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telecom.Connection

import app.quarodex.SpamProtectionStore

/**
 * Call screening that applies the SpamProtectionStore toggles and blocklist.
 */
class FonaCallScreeningService : CallScreeningService() {
    override fun onScreenCall(callDetails: Call.Details) {
        // Before Q the call direction check below is unavailable, so every call is allowed
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            respondToCall(callDetails, CallResponse.Builder().build())
            return
        }
        if (callDetails.callDirection != Call.Details.DIRECTION_INCOMING) {
            respondToCall(callDetails, CallResponse.Builder().build())
            return
        }
        val handle = callDetails.handle
        // A missing handle yields an empty number, which also turns off the contacts check below.
        val number = handle?.schemeSpecificPart.orEmpty()
        val store = SpamProtectionStore(this)
        val settings = store.settings()
        val blockedByUser = store.isBlocked(number)
        // The contacts lookup runs only when the unknown-number toggle is on, contacts permission
        // is granted and the number is non-blank; otherwise the call never counts as unknown.
        val notInContacts = if (settings.blockUnknownNumbers &&
            checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
            number.isNotBlank()
        ) {
            !isInContacts(number)
        } else {
            false
        }
        // Verification status exists only from Android 11, so older versions never treat a call as
        // failed verification.
        val verificationFailed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            callDetails.callerNumberVerificationStatus ==
            Connection.VERIFICATION_STATUS_FAILED

        val shouldReject = blockedByUser || notInContacts
        val silence = settings.silenceFailedVerification && verificationFailed
        // Order matters: a call that is both blocked and unverified is rejected, not silenced, and
        // a rejection also skips the missed-call notification.
        val response = when {
            shouldReject -> CallResponse.Builder()
                .setDisallowCall(true)
                .setRejectCall(true)
                .setSkipNotification(true)
                .build()
            silence -> CallResponse.Builder()
                .setSilenceCall(true)
                .build()
            else -> CallResponse.Builder().build()
        }
        respondToCall(callDetails, response)
    }

    private fun isInContacts(number: String): Boolean {
        if (number.isBlank()) return false
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(number),
        )
        // An exception, a null cursor or an empty cursor all read as not found; only a first row
        // counts as a contact match.
        return runCatching {
            contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup._ID), null, null, null)?.use { it.moveToFirst() } ?: false
        }.getOrDefault(false)
    }
}
