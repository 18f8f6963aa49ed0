/*
 * Lays out two equal-width invite buttons in one padded row and passes each click straight to the
 * callback the caller supplies, so the composable holds no state and starts nothing itself.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Two side-by-side invite buttons: WhatsApp first, then any other app.
 * [onWhatsApp] typically runs [FourNaInviteManager.shareInviteOnWhatsApp].
 */
@Composable
fun FourNaInviteActions(
    onWhatsApp: () -> Unit,
    onShareElsewhere: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons take weight 1f, so each gets half of the width left after the 10.dp gap;
        // Top alignment keeps their tops level if one label wraps.
        Button(onClick = onWhatsApp, modifier = Modifier.weight(1f)) {
            Text("Send via WhatsApp", textAlign = TextAlign.Center)
        }
        // The outlined style marks this as the secondary choice next to the filled WhatsApp
        // button.
        OutlinedButton(onClick = onShareElsewhere, modifier = Modifier.weight(1f)) {
            Text("Other app…", textAlign = TextAlign.Center)
        }
    }
}
