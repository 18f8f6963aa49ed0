package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/**
 * One USSD service in the hub: name, description and code, with a favourite star. A tap on the card
 * runs [onRecharge], the service's tap action (dial, input dialog or voucher recharge).
 */
@Composable
fun UssdServiceCard(svc: UssdService, isFav: Boolean, onToggleFavourite: () -> Unit, onRecharge: () -> Unit) {
    GlassSurface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), onClick = onRecharge) {
        Row(Modifier.padding(start = 14.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(svc.name, fontWeight = FontWeight.SemiBold)
                Text(svc.description, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                ServiceCodeText(svc)
            }
            IconButton(onClick = onToggleFavourite) {
                Icon(
                    if (isFav) Icons.Filled.Star else Icons.Outlined.StarOutline,
                    contentDescription = if (isFav) "Unfavourite ${svc.name}" else "Favourite ${svc.name}",
                    tint = if (isFav) fonaTeal else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
