/*
 * Composable that states how many other calls there are, using otherCallCount from the call UI
 * state.
 */
package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.core.telecom.CarrierCallUiState

@Composable
fun OtherCallsLabel(current: CarrierCallUiState) {
    // Only a count of exactly 1 uses the singular; a count of 0 reads "0 other calls" and 3 reads
    // "3 other calls".
    Text(
        if (current.otherCallCount == 1) "1 other call" else "${current.otherCallCount} other calls",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        fontSize = 11.sp, fontWeight = FontWeight.SemiBold
    )
}
