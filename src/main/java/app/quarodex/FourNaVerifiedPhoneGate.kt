/*
 * Shows a full-screen form that collects one or two phone numbers before letting the wrapped
 * content render. Numbers already stored by FourNaSimIdentityStore pre-fill the fields, and any
 * stored entry skips the form entirely. On Continue, both inputs are normalized and checked, then
 * a list of FourNaSimIdentity entries goes to FourNaSimIdentityRegistrar.saveAndContinue before
 * the gate switches to the content. The proceed flag, the two-slot number list and the error
 * message are remembered state shared by the fields and the button.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity

@Composable
fun FourNaVerifiedPhoneGate(activity: FragmentActivity, content: @Composable () -> Unit) {
    // Wrapped in remember, so the store is read once when the gate enters composition, not on
    // every recomposition.
    val saved = remember { FourNaSimIdentityStore.load(activity) }
    var proceed by remember { mutableStateOf(saved.isNotEmpty()) }
    // Both slots always exist, so numbers[0] and numbers[1] never go out of range, and a missing
    // saved entry becomes an empty string.
    val numbers = remember { mutableStateListOf(saved.getOrNull(0)?.number ?: "", saved.getOrNull(1)?.number ?: "") }
    var message by remember { mutableStateOf<String?>(null) }

    // Setting proceed in the click handler recomposes the gate, which then takes this early return
    // and shows only content.
    if (proceed) return content()

    Surface(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Add your phone numbers", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text("Enter your main number. You can also add a second number.")
            Spacer(Modifier.height(22.dp))

            // Each edit is normalized before it is stored, so the field displays the normalized
            // text.
            OutlinedTextField(numbers[0], { numbers[0] = FourNaSimIdentityStore.normalize(it) }, Modifier.fillMaxWidth(), label = { Text("Primary number") }, supportingText = { Text("Include the country code") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            Spacer(Modifier.height(14.dp))
            OutlinedTextField(numbers[1], { numbers[1] = FourNaSimIdentityStore.normalize(it) }, Modifier.fillMaxWidth(), label = { Text("Second number (optional)") }, supportingText = { Text("Leave empty if you only have one number") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            Spacer(Modifier.height(18.dp))

            // The button stays disabled while the primary field is blank.
            Button(
                onClick = {
                    val first = FourNaSimIdentityStore.normalize(numbers[0])
                    val second = FourNaSimIdentityStore.normalize(numbers[1])
                    when {
                        // The primary number must start with a plus, so "+4412345" passes while
                        // "4412345" is rejected.
                        first.isBlank() || !first.startsWith("+") -> message = "Enter a valid primary number"
                        // An empty second number is allowed, and it only counts as a duplicate
                        // when it is non-blank.
                        second.isNotBlank() && second == first -> message = "The second number must be different"
                        else -> {
                            // The list holds one or two entries, and the primary always gets index
                            // 0 with the true flag.
                            val identities = buildList {
                                add(FourNaSimIdentity(0, "Primary", first, true))
                                if (second.isNotBlank()) add(FourNaSimIdentity(1, "Secondary", second, false))
                            }
                            // Saving happens before proceed is set, so the identities are passed
                            // on before content is shown.
                            FourNaSimIdentityRegistrar.saveAndContinue(activity, identities)
                            proceed = true
                        }
                    }
                },
                Modifier.fillMaxWidth(),
                enabled = numbers[0].isNotBlank(),
            ) { Text("Continue") }

            // The message stays until a later failed click replaces it, and success leaves it set
            // while the form goes away.
            message?.let { Spacer(Modifier.height(12.dp)); Text(it) }
        }
    }
}
