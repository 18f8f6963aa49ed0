/*
 * Callback that asks CarrierCallController for the opposite of the muted flag in the
 * CarrierCallUiState snapshot given at construction.
 */
package app.quarodex

import app.quarodex.core.telecom.CarrierCallController
import app.quarodex.core.telecom.CarrierCallUiState

internal class ToggleMuteAction(
    private val current: CarrierCallUiState,
) : () -> Unit {
    override fun invoke() {
        CarrierCallController.setMuted(!current.muted)
    }
}
