/*
 * Flips the speaker by passing CarrierCallController the opposite of the speaker flag in the state
 * captured at construction.
 */
package app.quarodex

import app.quarodex.core.telecom.CarrierCallController
import app.quarodex.core.telecom.CarrierCallUiState

internal class ToggleSpeakerAction(private val current: CarrierCallUiState) : () -> Unit {
    override fun invoke() {
        CarrierCallController.setSpeaker(!current.speaker)

    }
}
