/*
 * Switch callback that sends updateSpamSettings a SpamSettings copy with the unknown-caller flag
 * set.
 */
package app.quarodex

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class BlockUnknownToggleHandler(
    private val settings: MutableState<SpamSettings>,
    private val store: SpamProtectionStore,
    private val refresh: MutableIntState
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Only blockUnknownNumbers changes; all other fields come from settings.value at toggle
        // time.
        updateSpamSettings(
            store,
            settings,
            refresh,
            settings.value.copy(blockUnknownNumbers = it)
        )
    }
}
