/*
 * Receives the calls Telecom hands to the app and forwards each event to CarrierCallController,
 * which holds the shared call state. A new ringing call gets a notification built from the
 * controller's current state. Other new calls and foreground requests open CarrierInCallActivity
 * instead. Audio route, speaker endpoint and mute changes are pushed into the controller as they
 * arrive. setSpeakerEndpoint and onControllerStateChanged are public hooks for switching the route
 * and syncing the notification. Removing a call or destroying the service detaches the controller.
 */
package app.quarodex.core.telecom

import android.content.Intent
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.CallEndpoint
import android.telecom.InCallService

import app.quarodex.CarrierInCallActivity

class FonaInCallService : InCallService() {
    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        // The call is attached first so that the state read below can include it.
        CarrierCallController.attach(context = this, inCallService = this, call = call)
        if (call.state == Call.STATE_RINGING) {
            // A null state means no notification is shown for the ringing call.
            CarrierCallController.state.value?.let { state ->
                CarrierCallNotificationManager.show(this, state)
            }
        } else {
            show4naCallUi(showDialpad = false)
        }
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        CarrierCallController.detach(call)
        // The notification is cancelled only once no call is left in the service's call list.
        if (calls.isEmpty()) {
            CarrierCallNotificationManager.cancel(this)
        }
    }

    override fun onBringToForeground(showDialpad: Boolean) {
        super.onBringToForeground(showDialpad)
        show4naCallUi(showDialpad = showDialpad)
    }

    override fun onCallAudioStateChanged(audioState: android.telecom.CallAudioState) {
        super.onCallAudioStateChanged(audioState)
        CarrierCallController.updateAudioState(audioState)
    }

    override fun onCallEndpointChanged(callEndpoint: CallEndpoint) {
        super.onCallEndpointChanged(callEndpoint)
        // Only the speaker endpoint type counts as on; earpiece, wired headset and Bluetooth
        // endpoints all report false.
        CarrierCallController.updateEndpoint(callEndpoint.endpointType == CallEndpoint.TYPE_SPEAKER)
    }

    override fun onMuteStateChanged(isMuted: Boolean) {
        super.onMuteStateChanged(isMuted)
        CarrierCallController.updateMuteState(isMuted)
    }

    override fun onDestroy() {
        // Telecom unbinds when its last call is gone: pending history is written and every call
        // callback is dropped.
        CarrierCallController.detach(null)
        super.onDestroy()
    }

    fun setSpeakerEndpoint(enabled: Boolean) {
        // Switches only between speaker and earpiece, so turning the speaker off never selects a
        // headset or Bluetooth route.
        setAudioRoute(
            if (enabled) {
                CallAudioState.ROUTE_SPEAKER
            } else {
                CallAudioState.ROUTE_EARPIECE
            },
        )
    }

    fun onControllerStateChanged(state: CarrierCallUiState?) {
        // An ended call clears the notification even while its state is still held.
        if (state == null || state.isEnded) {
            CarrierCallNotificationManager.cancel(this)
        } else {
            CarrierCallNotificationManager.show(this, state)
        }
    }

    private fun show4naCallUi(showDialpad: Boolean) {
        val intent = Intent(this, CarrierInCallActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service. SINGLE_TOP with CLEAR_TOP
            // reuses a running call screen instead of stacking another, and hands it the dialpad
            // flag as a new intent.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(CarrierInCallActivity.EXTRA_SHOW_DIALPAD, showDialpad)
        }
        startActivity(intent)
    }
}
