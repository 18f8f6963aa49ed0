/*
 * Closes the emergency directory by setting its shared visibility flag to false each time this
 * callback runs.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class CloseEmergencyDirectoryAction(
    private val showEmergencyDirectory: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEmergencyDirectory.value = false
    }
}
