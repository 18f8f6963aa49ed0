/*
 * Renders a caller-protection card whose icon, tint, title, description and toggle label all
 * switch on the blocked flag. Blocking is delegated to the caller through onBlockToggle, while the
 * Done button only writes false into the shared showSpamReport state. A line with the device-local
 * report count is appended only when that count is positive.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Caller protection card: block toggle, spam report action and the local report count. */
@Composable
internal fun ContactProfileSpamReport(
  reportCount: Int,
  blocked: Boolean,
  onBlockToggle: () -> Unit,
  showSpamReport: MutableState<Boolean>,
) {
  Column(Modifier.padding(16.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // The tint uses the error color when blocked and the primary color otherwise; the content
      // description is null because the title text beside the icon carries the meaning.
      Icon(
        if (blocked) Icons.Outlined.Block else Icons.Outlined.Security,
        null,
        tint = if (blocked) MaterialTheme.colorScheme.error
        else MaterialTheme.colorScheme.primary,
      )
      Spacer(Modifier.width(10.dp))
      // Weight 1 lets this column take the row's remaining width, so the description wraps beside
      // the icon instead of pushing past it.
      Column(Modifier.weight(1f)) {
        Text(if (blocked) "Caller blocked" else "Caller protection", fontWeight = FontWeight.Bold)
        Text(
          if (blocked)
            "4NA calls, Voice Notes and Call Signals from this number are blocked. Carrier " +
              "calls are blocked when 4NA has the Call Screening role."
          else
            "Block this number across 4NA and normal carrier screening.",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          fontSize = 11.sp,
        )
      }
    }
    Spacer(Modifier.height(12.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Nothing here changes the blocked value; the caller must flip it and recompose this card
      // with the new value.
      OutlinedButton(onClick = onBlockToggle, modifier = Modifier.weight(1f)) {
        Text(if (blocked) "Unblock caller" else "Block caller")
      }
      // The remember call keeps one lambda across recompositions, bound to the state object passed
      // on first composition.
      Button(onClick = remember { { showSpamReport.value = false } }, modifier = Modifier.weight(1f)) {
        Text("Done")
      }
    }
    // Zero or negative counts hide the line; 1 gives "Reported 1 time on this device", 3 gives
    // "Reported 3 times on this device".
    if (reportCount > 0) {
      Spacer(Modifier.height(8.dp))
      Text(
        "Reported ${reportCount} ${if (reportCount == 1) "time" else "times"} on this device",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp,
      )
    }
  }
}
