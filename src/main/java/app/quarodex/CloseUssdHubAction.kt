/*
 * Callback that hides the USSD hub by setting its visibility flag false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class CloseUssdHubAction(private val showUssdHub: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showUssdHub.value = false }
}
