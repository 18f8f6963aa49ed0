/*
 * Renders a stateless settings panel for one contact's undercover offline mode: a labeled Switch,
 * a note about records kept outside the app, and a button. The caller owns all state, so the panel
 * redraws only when undercoverOffline changes, and both user actions go out through the callbacks.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun UndercoverOfflineContent(onRestoreFromSecure: () -> Unit, undercoverOffline: Boolean, onUndercoverChange: (Boolean) -> Unit) {
  Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.padding(16.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
          // weight(1f) gives this text column the width left over after the Switch, so the long
          // description wraps instead of pushing the Switch off the screen.
          Column(modifier = Modifier.weight(1.0f)) {
              Text("Undercover offline", fontWeight = FontWeight.Bold)
              Text("This contact sees you as offline. Their 4NA calls and voice notes are suppressed, but Call Signals can still arrive discreetly.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
          }
          // The Switch keeps no state of its own: it shows undercoverOffline and passes the
          // toggled value to onUndercoverChange, so it moves only after the caller updates that
          // parameter.
          Switch(checked = undercoverOffline, onCheckedChange = onUndercoverChange)
      }
      Spacer(Modifier.height(10.dp))
      Text("Normal SIM calls can still exist in carrier or device records. Protected mode hides 4NA identity and 4NA local history; it does not erase operator records.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
      Spacer(Modifier.height(10.dp))
      // The click goes to onRestoreFromSecure with no arguments, and this panel does nothing else
      // with it.
      OutlinedButton(onClick = onRestoreFromSecure, modifier = Modifier.fillMaxWidth()) { Text("Phone hidden history needs PIN") }
  }
}
