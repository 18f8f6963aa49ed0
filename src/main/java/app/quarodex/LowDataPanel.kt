/*
 * Shows a modal bottom sheet holding one row, whose switch reads and writes dataSaverEnabled
 * directly. The panel keeps no state of its own: both states belong to the caller, so any code
 * reading dataSaverEnabled sees each flip at once.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The low-data feature panel (FeaturePanel.LOW_DATA): one switch for dataSaverEnabled, which FonaApp
 * hands on to the call's audio client. Dismissing clears featurePanel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LowDataPanel(featurePanel: MutableState<FeaturePanel?>, dataSaverEnabled: MutableState<Boolean>) {
    // Dismissing only clears featurePanel and leaves dataSaverEnabled as the user last set it, so
    // there is no undo on close.
    ModalBottomSheet(onDismissRequest = { featurePanel.value = null }) {
        // The padding values are start, top, end and bottom, so the extra 32dp at the bottom keeps
        // the row off the sheet's lower edge.
        Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp, 16.dp, 32.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Low data mode", fontWeight = FontWeight.Bold)
                Text("Internet calls use less data", style = MaterialTheme.typography.bodySmall)
            }
            // Each tap writes the new value straight to the shared state, with no confirm step.
            Switch(dataSaverEnabled.value, { dataSaverEnabled.value = it })
        }
    }
}
