/*
 * Clears showMore before running the injected onRecord callback, so the flag is already false even
 * if onRecord throws.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class RecordAction(
    private val onRecord: () -> Unit,
    private val showMore: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showMore.value = false
        onRecord()
    }
}
