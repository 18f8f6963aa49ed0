/*
 * Records the given number as the one waiting to be saved, overwriting any previous value.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppPendingSaveNumberHandler(
    private val pendingSaveNumber: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(number: String) {
        pendingSaveNumber.value = number
    }
}
