/*
 * Opens the USSD hub by setting its shared visibility flag to true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppShowUssdHubAction(
    private val showUssdHub: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showUssdHub.value = true
    }
}
