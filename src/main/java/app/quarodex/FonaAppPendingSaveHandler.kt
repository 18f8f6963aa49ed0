/*
 * Stores a number waiting to be saved, replacing any earlier pending number.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppPendingSaveHandler(
    private val pendingSaveNumber: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(number: String) {
        pendingSaveNumber.value = number
    }
}
