/*
 * Shows the name of a live call's priority as a small, extra-bold, letter-spaced label tinted with
 * the color the caller passes in.
 */
package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun IncomingCallPriorityLabel(call: LiveCall, signalColor: Color) {
    // The text is the priority's name exactly as it is, with no change of case or wording.
    Text(
        call.priority.name,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
        color = signalColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.ExtraBold,
        letterSpacing = 1.sp,
    )
}
