/*
 * Renders a card where the user types a phone number and an optional label, then blocks that
 * number. Both fields write straight into state the caller passes in, so their text is held
 * outside this item. Pressing the button checks the number, hands it to the store, clears both
 * fields and bumps a shared counter that other code can watch. Every result is reported through
 * onMessage.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.SpamProtectionItem(
    manualNumber: MutableState<String>,
    manualLabel: MutableState<String>,
    onMessage: (String) -> Unit,
    store: SpamProtectionStore,
    refresh: MutableIntState
) {
    Text(
        "BLOCK A NUMBER",
        Modifier.padding(start = 20.dp, top = 24.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
    GlassSurface(Modifier.fillMaxWidth().padding(horizontal = 20.dp), RoundedCornerShape(22.dp)) {
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            OutlinedTextField(
                manualNumber.value,
                remember { { value: String -> manualNumber.value = value } },
                Modifier.fillMaxWidth(),
                label = { Text("Phone number") },
                singleLine = true
            )
            OutlinedTextField(
                manualLabel.value,
                remember { { value: String -> manualLabel.value = value } },
                Modifier.fillMaxWidth(),
                label = { Text("Name or label optional") },
                singleLine = true
            )
            Button({
                // Only digits count. "+1-2" has two digits and is refused, while "5-5-5" has three
                // and passes. The store still receives the raw text, punctuation included, and
                // empty input is refused.
                if (manualNumber.value.filter { it.isDigit() }.length < 3) {
                    onMessage("Enter a valid phone number")
                } else {
                    store.block(manualNumber.value, manualLabel.value)
                    manualNumber.value = ""
                    manualLabel.value = ""
                    // Incrementing gives the counter a new value on every block, so anything
                    // reading it sees a change each time.
                    refresh.intValue = refresh.intValue + 1
                    onMessage("Number blocked")
                }
            }, Modifier.fillMaxWidth()) { Text("Block number") }
        }
    }
}
