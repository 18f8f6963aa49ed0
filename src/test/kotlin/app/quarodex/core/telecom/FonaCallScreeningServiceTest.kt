/*
 * Starts FonaCallScreeningService with Robolectric and calls onScreenCall directly with built call
 * details. The shadow keeps the last respondToCall input, which screen turns into a reject/silence
 * string. SpamProtectionStore is opened on the service's context, so the block list and settings
 * saved in a test apply to the next screened call.
 */
package app.quarodex.core.telecom

import android.Manifest
import android.net.Uri
import android.telecom.Call
import android.telecom.CallScreeningService.CallResponse
import android.telecom.Connection
import app.quarodex.SpamProtectionStore
import app.quarodex.SpamSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers

/** Telecom asks FonaCallScreeningService about each incoming call; the answer follows the block list and rules. */
@RunWith(RobolectricTestRunner::class)
class FonaCallScreeningServiceTest {
    private val service = Robolectric.setupService(FonaCallScreeningService::class.java)
    private val store = SpamProtectionStore(service)

    /** The response as "reject/silence" flags, e.g. "true/false". */
    private fun screen(number: String, verification: Int = Connection.VERIFICATION_STATUS_NOT_VERIFIED): String {
        val details = CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null))
            .setCallDirection(Call.Details.DIRECTION_INCOMING).build()
        // The caller-number verification status is written into the private field by reflection.
        ReflectionHelpers.setField(details, "mCallerNumberVerificationStatus", verification)
        service.onScreenCall(details)
        val response: CallResponse = shadowOf(service).lastRespondToCallInput.get().callResponse
        return "${response.rejectCall}/${response.silenceCall}"
    }

    @Test fun blockedNumberIsRejectedAndOthersAllowed() {
        store.block("+263771234567")
        assertEquals("true/false", screen("+263771234567"))
        assertEquals("false/false", screen("+263712000111"))
    }

    @Test fun blockUnknownRejectsOnlyNumbersOutsideContacts() {
        store.saveSettings(SpamSettings(blockUnknownNumbers = true))
        // Without READ_CONTACTS, the block-unknown rule does not reject the call.
        assertEquals("false/false", screen("+263712000111"))
        shadowOf(service.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertEquals("true/false", screen("+263712000111"))
        // After knowContact, the same caller is allowed again, so the contact lookup matches this
        // number.
        TelecomHost.knowContact("Tendai Moyo")
        assertEquals("false/false", screen("+263712000111"))
    }

    @Test fun failedVerificationIsSilencedOnlyWhenTheRuleIsOn() {
        assertEquals("false/false", screen("+263712000111", Connection.VERIFICATION_STATUS_FAILED))
        store.saveSettings(SpamSettings(silenceFailedVerification = true))
        assertEquals("false/true", screen("+263712000111", Connection.VERIFICATION_STATUS_FAILED))
        // A call whose verification passed is not silenced, even with the rule on.
        assertEquals("false/false", screen("+263712000111", Connection.VERIFICATION_STATUS_PASSED))
    }
}
