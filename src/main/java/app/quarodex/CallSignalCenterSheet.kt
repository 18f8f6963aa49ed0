/*
 * A full-screen sheet that reads my published card and a prepared signal list. Status changes are
 * written back through the call view model, and the sheet hides itself by clearing the shared
 * visibility flag. The status chips and the signal rows share one lazy column, so they scroll
 * together.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.realtime.activeCallSignal

/**
 * The call-signal centre: my own status (published with my card through saveLiveCard, until changed) and the
 * active signals sent and received, newest first.
 */
@Composable
internal fun CallSignalCenterSheet(
    showCallSignalCenter: MutableState<Boolean>,
    myCard: LiveCard,
    signals: List<CallSignalItem>,
    contacts: List<ContactEntry>,
    callVm: CallViewModel,
) {
    val current = myCard.activeCallSignal()
    // Saves a copy of the whole card with the chosen text and callSignalUntil reset to 0L; every
    // other card field is kept as it is.
    val onStatus: (String) -> Unit = { callVm.saveLiveCard(myCard.copy(callSignal = it, callSignalUntil = 0L)) }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(16.dp)) {
            Text("Call signals")
            CallSignalCenterItem(current, myCard)
            // weight(1f) gives the list the space left over, so the Close button below stays on
            // screen however long the list is.
            LazyColumn(Modifier.weight(1f)) {
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A chip is selected only when its label equals the current signal, so any
                        // other signal text leaves all four unselected.
                        listOf("Available", "Busy", "In a meeting", "Driving").forEach { status ->
                            FilterChip(status == current, sendText(onStatus, status), { Text(status) })
                        }
                    }
                }
                items(signals.size) { i ->
                    val signal = signals[i]
                    // Falls back to the raw contact id when no contact in the list matches.
                    val name = contacts.firstOrNull { it.id == signal.contactId }?.name ?: signal.contactId
                    // Only OUTGOING reads as "To"; every other direction is shown as "From".
                    Text("${if (signal.direction == Direction.OUTGOING) "To" else "From"} $name: ${signal.text}", Modifier.padding(vertical = 6.dp))
                }
            }
            // Closing only clears the flag; it does not change my status.
            TextButton({ showCallSignalCenter.value = false }) { Text("Close") }
        }
    }
}
