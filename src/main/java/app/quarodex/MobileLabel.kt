/*
 * Composable that shows a small bold label marking the line as mobile, followed by the call's
 * carrier label in capitals.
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
fun MobileLabel(current: CarrierCallUiState) {
    // The carrier label is uppercased when composed, so a carrierLabel of "Home" gives "MOBILE |
    // HOME".
    val mobileText = "MOBILE | " + current.carrierLabel.uppercase()
    Text(
        text = mobileText,
        modifier = Modifier.padding(horizontal = 13.dp, vertical = 7.dp),
        fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp
    )
}
