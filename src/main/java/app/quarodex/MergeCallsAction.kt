/*
 * Callback bound to the CarrierCallUiState snapshot given at construction; it asks
 * CarrierCallController to merge calls only if that snapshot allowed merging.
 */
package app.quarodex

import app.quarodex.core.telecom.CarrierCallController
import app.quarodex.core.telecom.CarrierCallUiState

internal class MergeCallsAction(
    private val current: CarrierCallUiState,
) : () -> Unit {
    override fun invoke() {
        if (current.canMerge) {
            CarrierCallController.mergeCalls()
        }
    }
}
