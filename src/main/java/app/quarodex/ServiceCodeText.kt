/*
 * Shows the service's displayCode as medium-weight 13 sp text, padded 10 dp on each side and 7 dp
 * above and below.
 */
package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ServiceCodeText(service: UssdService) {
    Text(
        service.displayCode,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
    )
}
