/*
 * Tracks telephony Call objects passed in by an in-call service and registers a callback on each
 * one. It also turns the highest-priority live call into one UI state, which is exposed as a
 * StateFlow and pushed to the service. A call must be attached before the control methods can act
 * on it, and detach drops one call or all of them; once no callbacks remain, the state becomes
 * null. Each incoming call keeps a history record that is written once as a recent-call entry, to
 * either the secure store or the local store, when the call disconnects or is detached. Audio
 * updates only patch a state that already exists, so they have no effect before the first call is
 * published.
 */
package app.quarodex.core.telecom

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import androidx.core.content.ContextCompat
import app.quarodex.Direction
import app.quarodex.LocalStateStore
import app.quarodex.RecentCall
import app.quarodex.SecureStateStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object CarrierCallController {
    /**
     * Replaced on every attach; while it is null, the calls made through it do nothing.
     */
    private var service: FonaInCallService? = null
    /**
     * Application context kept so that detach, which takes no context, can still record history
     * and republish.
     */
    private var lastContext: Context? = null
    /**
     * The keys of this map are the set of tracked calls that liveCalls and primaryCall read from.
     */
    private val callbacks = mutableMapOf<Call, Call.Callback>()
    /**
     * Holds one record per tracked call, removed again in detach.
     */
    private val incomingHistory = mutableMapOf<Call, IncomingHistory>()
    private val _state = MutableStateFlow<CarrierCallUiState?>(null)
    val state: StateFlow<CarrierCallUiState?> = _state.asStateFlow()

    fun attach(context: Context, inCallService: FonaInCallService, call: Call) {
        service = inCallService
        lastContext = context.applicationContext
        // A call that is already tracked only republishes, so a repeated attach never registers a
        // second callback or resets its history.
        if (call in callbacks) {
            publish(context)
            return
        }
        incomingHistory.putIfAbsent(call, IncomingHistory(incoming = isIncomingCall(call)))
        // A call that is already active when attached will not report an ACTIVE transition, so it
        // is marked as connected here.
        if (call.state == Call.STATE_ACTIVE) {
            incomingHistory[call]?.apply {
                everActive = true
                // connectedAt is set only once, so the duration counts from the first connection,
                // not from the latest resume.
                if (connectedAt == null) connectedAt = System.currentTimeMillis()
            }
        }
        val callback = object : Call.Callback() {
            override fun onStateChanged(call: Call, state: Int) {
                val history = incomingHistory[call]
                if (state == Call.STATE_ACTIVE) {
                    history?.apply {
                        everActive = true
                        if (connectedAt == null) connectedAt = System.currentTimeMillis()
                    }
                }
                // History is recorded before publishing; the recorded flag stops a later detach
                // from writing the same call again.
                if (state == Call.STATE_DISCONNECTED) recordIncomingHistory(context, call)
                publish(context)
            }

            override fun onDetailsChanged(call: Call, details: Call.Details) = publish(context)
        }
        callbacks[call] = callback
        call.registerCallback(callback)
        publish(context)
    }

    fun detach(call: Call?) {
        val detachContext = lastContext
        if (call == null) {
            // With a null call, every tracked call is offered to recordIncomingHistory before the
            // maps are cleared; calls that were already recorded are skipped there.
            detachContext?.let { context -> callbacks.keys.forEach { recordIncomingHistory(context, it) } }
            callbacks.forEach { (registeredCall, callback) ->
                runCatching { registeredCall.unregisterCallback(callback) }
            }
            callbacks.clear()
            incomingHistory.clear()
        } else {
            detachContext?.let { recordIncomingHistory(it, call) }
            callbacks.remove(call)?.let { runCatching { call.unregisterCallback(it) } }
            incomingHistory.remove(call)
        }
        val context = lastContext
        // If other calls remain after a single removal, republishing picks a new primary call from
        // them.
        if (callbacks.isEmpty()) {
            _state.value = null
            service?.onControllerStateChanged(null)
        } else if (context != null) {
            publish(context)
        }
    }

    fun updateAudioState(audioState: CallAudioState) {
        // copy on a null state stays null, so audio changes that arrive before any call is
        // published are dropped.
        _state.value = _state.value?.copy(
            muted = audioState.isMuted,
            speaker = audioState.route == CallAudioState.ROUTE_SPEAKER,
        )
        service?.onControllerStateChanged(_state.value)
    }

    fun updateEndpoint(isSpeaker: Boolean) {
        _state.value = _state.value?.copy(speaker = isSpeaker)
        service?.onControllerStateChanged(_state.value)
    }

    fun updateMuteState(isMuted: Boolean) {
        _state.value = _state.value?.copy(muted = isMuted)
        service?.onControllerStateChanged(_state.value)
    }

    fun setMuted(value: Boolean) {
        service?.setMuted(value)
        // Only the flow is updated here; onControllerStateChanged is not called.
        _state.value = _state.value?.copy(muted = value)
    }

    /**
     * The local speaker flag is left unchanged; only updateEndpoint and updateAudioState modify
     * it.
     */
    fun setSpeaker(value: Boolean) { service?.setSpeakerEndpoint(value) }
    fun answer() { primaryCall()?.answer(VideoProfile.STATE_AUDIO_ONLY) }
    fun reject() { primaryCall()?.reject(false, null) }
    fun disconnect() { primaryCall()?.disconnect() }
    fun holdOrResume() { primaryCall()?.let { if (it.state == Call.STATE_HOLDING) it.unhold() else it.hold() } }

    /**
     * Acts only when both an active and a held call exist, taking the first of each in map
     * iteration order.
     */
    fun swapCalls() {
        val calls = liveCalls()
        val active = calls.firstOrNull { it.state == Call.STATE_ACTIVE }
        val held = calls.firstOrNull { it.state == Call.STATE_HOLDING }
        if (active != null && held != null) {
            active.hold()
            held.unhold()
        }
    }

    /**
     * The foreground call is the first active or held call, and the background call is any other
     * live call that is conferenceable in either direction. The method returns quietly if either
     * is missing, and a failing conference call is swallowed.
     */
    fun mergeCalls() {
        val calls = liveCalls()
        val foreground = calls.firstOrNull { it.state == Call.STATE_ACTIVE || it.state == Call.STATE_HOLDING } ?: return
        val background = calls.firstOrNull { other ->
            other !== foreground && (foreground.conferenceableCalls.contains(other) || other.conferenceableCalls.contains(foreground))
        } ?: return
        runCatching { foreground.conference(background) }
    }

    fun playDtmf(digit: Char) { primaryCall()?.playDtmfTone(digit) }
    fun stopDtmf() { primaryCall()?.stopDtmfTone() }

    /**
     * Disconnected calls stay in callbacks until detach, so they are filtered out of every control
     * action and every published count.
     */
    private fun liveCalls(): List<Call> = callbacks.keys.filter { it.state != Call.STATE_DISCONNECTED }

    // Ringing first, then active, dialing, connecting and held calls.
    private fun primaryCall(): Call? {
        // The last fallback covers live calls in any other state.
        val calls = liveCalls()
        return calls.firstOrNull { it.state == Call.STATE_RINGING }
            ?: calls.firstOrNull { it.state == Call.STATE_ACTIVE }
            ?: calls.firstOrNull { it.state == Call.STATE_DIALING }
            ?: calls.firstOrNull { it.state == Call.STATE_CONNECTING }
            ?: calls.firstOrNull { it.state == Call.STATE_HOLDING }
            ?: calls.firstOrNull()
    }

    private fun publish(context: Context) {
        val call = primaryCall()
        if (call == null) {
            _state.value = null
            service?.onControllerStateChanged(null)
            return
        }
        // A tel: handle such as tel:5551234 gives 5551234; a missing handle gives an empty string.
        val rawNumber = call.details.handle?.schemeSpecificPart.orEmpty()
        val secureStore = SecureStateStore(context)
        val isPrivateContact = secureStore.isPrivateNumber(rawNumber)
        val number = if (isPrivateContact) "" else rawNumber
        // Private numbers hide the number and show a fixed label. Otherwise the name falls back
        // from the contact name to the raw number and then to "Unknown caller", so an unsaved
        // 5551234 displays as 5551234.
        val name = if (isPrivateContact) "Unknown contact" else resolveContactName(context, rawNumber).ifBlank { rawNumber.ifBlank { "Unknown caller" } }
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        // A failed lookup, a missing account or a blank label all fall back to "Mobile network".
        val accountLabel = runCatching {
            call.details.accountHandle?.let { telecomManager.getPhoneAccount(it)?.label?.toString() }
        }.getOrNull().orEmpty().ifBlank { "Mobile network" }
        val current = _state.value
        val allCalls = liveCalls()
        // Swapping is offered only when the live calls include both an active call and a held
        // call.
        val hasSplitCalls = allCalls.any { it.state == Call.STATE_ACTIVE } && allCalls.any { it.state == Call.STATE_HOLDING }
        // Checks every ordered pair of distinct live calls, in both conferenceable directions.
        val canMergeCalls = allCalls.any { a -> allCalls.any { b -> a !== b && (a.conferenceableCalls.contains(b) || b.conferenceableCalls.contains(a)) } }
        // Muted and speaker carry over from the previous state because they are not taken from the
        // Call; on the first publish both default to false. With three live calls, otherCallCount
        // is 2.
        _state.value = CarrierCallUiState(
            number = number,
            displayName = name,
            carrierLabel = accountLabel,
            callState = call.state,
            muted = current?.muted ?: false,
            speaker = current?.speaker ?: false,
            hold = call.state == Call.STATE_HOLDING,
            otherCallCount = (allCalls.size - 1).coerceAtLeast(0),
            canSwapCalls = hasSplitCalls,
            canMerge = canMergeCalls,
        )
        service?.onControllerStateChanged(_state.value)
    }

    private fun resolveContactName(context: Context, number: String): String {
        return resolveContact(context, number).second
    }

    /**
     * Returns a contact id tagged "device-" plus the row id, paired with the display name. A blank
     * number, missing READ_CONTACTS permission, no match or any exception all yield null paired
     * with an empty name.
     */
    private fun resolveContact(context: Context, number: String): Pair<String?, String> {
        if (number.isBlank()) return null to ""
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return null to ""
        return try {
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
            context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.CONTACT_ID, ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) "device-${cursor.getLong(0)}" to cursor.getString(1).orEmpty() else null to ""
            } ?: (null to "")
        } catch (_: Throwable) { null to "" }
    }

    /**
     * On Android Q and later the call direction is also consulted; on older versions only a call
     * that is ringing at attach counts as incoming.
     */
    private fun isIncomingCall(call: Call): Boolean {
        if (call.state == Call.STATE_RINGING) return true
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            call.details.callDirection == Call.Details.DIRECTION_INCOMING
    }

    private fun recordIncomingHistory(context: Context, call: Call) {
        val history = incomingHistory[call] ?: return
        // Only incoming calls are recorded, and only once; the flag is set before the filters
        // below, so a skipped service code is not reconsidered.
        if (!history.incoming || history.recorded) return
        history.recorded = true
        val rawNumber = call.details.handle?.schemeSpecificPart.orEmpty()
        // Spaces are removed only for the service-code check; the stored number stays raw.
        val normalizedNumber = rawNumber.trim().replace(" ", "")
        // Service codes such as *123# are not kept in the history.
        if (normalizedNumber.startsWith("*") || normalizedNumber.endsWith("#") || (normalizedNumber.contains("*") && normalizedNumber.contains("#"))) return
        val secureStore = SecureStateStore(context)
        val isPrivateContact = secureStore.isPrivateNumber(rawNumber)
        val (contactId, resolvedName) = resolveContact(context, rawNumber)
        val contactName = if (isPrivateContact) "Unknown contact" else resolvedName.ifBlank { rawNumber.ifBlank { "Unknown caller" } }
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val accountLabel = runCatching {
            call.details.accountHandle?.let { telecomManager.getPhoneAccount(it)?.label?.toString() }
        }.getOrNull().orEmpty().ifBlank { "Mobile network" }
        // The value is null when the call never connected, so a missed call has no duration label.
        // The end time is the moment of recording. For example, a call connected 125000 ms earlier
        // gives 125 seconds, which shows as "2 min" through integer division.
        val durationSeconds = history.connectedAt?.let { connectedAt ->
            ((System.currentTimeMillis() - connectedAt) / 1_000L).toInt().coerceAtLeast(0)
        }
        val timestamp = System.currentTimeMillis()
        val recent = RecentCall(
            contactId = contactId,
            name = contactName,
            phoneNumber = rawNumber,
            timeLabel = SimpleDateFormat("dd MMM yyyy · HH:mm:ss", Locale.getDefault()).format(Date(timestamp)),
            direction = Direction.INCOMING,
            missed = !history.everActive,
            routeLabel = "Mobile  |  $accountLabel",
            durationLabel = durationSeconds?.let { if (it >= 60) "${it / 60} min" else "$it sec" },
            recordedAt = timestamp,
        )
        // Private numbers or private contact ids go to the secure store. Any other entry is put at
        // the head of the local list, deduplicated by id keeping the first, which is the newest,
        // and capped at 200 entries.
        if (isPrivateContact || secureStore.isPrivateContactId(contactId)) {
            secureStore.addRecent(recent)
        } else {
            val store = LocalStateStore(context)
            store.saveRecents((listOf(recent) + store.loadRecents()).distinctBy { it.id }.take(200))
        }
    }

    /**
     * Mutable per-call record: the callback and attach set everActive and connectedAt, and
     * recordIncomingHistory sets recorded.
     */
    private data class IncomingHistory(
        val incoming: Boolean,
        var everActive: Boolean = false,
        var connectedAt: Long? = null,
        var recorded: Boolean = false,
    )
}
