/*
 * Draws one RouteOption inside a GlassSurface: an icon picked by route kind, the label and detail
 * stacked in a weighted column, and the quality label at the end. highlight only changes the
 * fourth argument handed to GlassSurface. The click goes straight through to onClick.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.core.telecom.CallRoute
import app.quarodex.core.telecom.RouteOption
import app.quarodex.ui.theme.fonaTeal

/**
 * One call route as a tappable card: its label, detail and quality. The highlighted card (the best
 * route) gets the teal accent.
 */
@Composable
fun RouteCard(route: RouteOption, highlight: Boolean, onClick: () -> Unit) {
    // Only a highlighted card passes fonaTeal here; every other card passes null.
    GlassSurface(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
        RoundedCornerShape(18.dp),
        onClick,
        if (highlight) fonaTeal else null,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only INTERNET routes get the Wifi icon; every other route gets the Call icon. The
            // icon has no content description, so the text beside it carries the meaning.
            Icon(if (route.route == CallRoute.INTERNET) Icons.Filled.Wifi else Icons.Filled.Call, null, tint = fonaTeal)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column all leftover width, which pushes the quality label to
            // the row's end.
            Column(Modifier.weight(1f)) {
                Text(route.label, fontWeight = FontWeight.Bold)
                Text(route.detail, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            // The quality label sits outside the weighted column, so it keeps its natural width
            // and is never squeezed by a long label.
            Text(route.qualityLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
    }
}
