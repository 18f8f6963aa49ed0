/*
 * Draws the protection-rules card body as three switch rows separated by dividers, one row per
 * SpamSettings flag. Each row shows its flag from the shared settings state and gets its own
 * toggle handler. Every handler is given the same settings, store and refresh objects that were
 * passed to this class, so all three rows change one SpamSettings value. Because the rows read
 * settings.value while composing, a change to that state makes the checked marks redraw.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ProtectionRulesContent(
    private val settings: MutableState<SpamSettings>,
    private val store: SpamProtectionStore,
    private val refresh: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 16dp padding sets the inset inside the surrounding card, and the rows stack from the
        // top-left.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A new handler is built on every recomposition, but each one only holds references to
            // the shared state, so nothing of its own is lost.
            ProtectionSwitchRow(
                title = "Block across 4NA",
                body = "Reject blocked 4NA calls and suppress their Voice Notes and Call Signals.",
                checked = settings.value.block4naActivity,
                onToggle = Block4naToggleHandler(settings, store, refresh),
            )
            // The outline colour at 45% alpha gives a faint separator between rows.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f),
            )
            // This row shows and flips blockUnknownNumbers; the body text states the conditions
            // under which the rule applies.
            ProtectionSwitchRow(
                title = "Block callers not in Contacts",
                body = "Aggressive mode. Applies to normal SIM calls only when call screening and Contacts access are enabled.",
                checked = settings.value.blockUnknownNumbers,
                onToggle = BlockUnknownToggleHandler(settings, store, refresh),
            )
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f),
            )
            // The last row has no divider after it, so the card ends on this row.
            ProtectionSwitchRow(
                title = "Silence failed caller verification",
                body = "Silence, rather than reject, carrier calls whose network verification fails on supported networks.",
                checked = settings.value.silenceFailedVerification,
                onToggle = SilenceVerificationToggleHandler(settings, store, refresh),
            )
        }
    }
}
