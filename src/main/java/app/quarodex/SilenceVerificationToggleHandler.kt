/*
 * Switch callback that sends updateSpamSettings a SpamSettings copy with the failed-verification
 * silencing flag set.
 */
package app.quarodex

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SilenceVerificationToggleHandler(
    private val settings: MutableState<SpamSettings>,
    private val store: SpamProtectionStore,
    private val refresh: MutableIntState
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Only silenceFailedVerification changes; all other fields come from settings.value at
        // toggle time.
        updateSpamSettings(
            store,
            settings,
            refresh,
            settings.value.copy(silenceFailedVerification = it)
        )
    }
}
