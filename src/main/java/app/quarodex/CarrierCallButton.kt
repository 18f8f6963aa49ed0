/*
 * A stateless round button for the call screen. The clickable sits on the whole column, so the
 * label below the circle is part of the tap target too.
 */
package app.quarodex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A round in-call button of the carrier call screen: a filled circle with an icon, its label below. */
@Composable
fun CarrierCallButton(color: Color, icon: ImageVector, label: String, onClick: () -> Unit, size: Int = 58) {
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Surface(Modifier.size(size.dp), shape = CircleShape, color = color) {
            // The icon size follows the circle: the default 58 gives about 25.2 dp, and the larger
            // 74 gives about 32.2 dp. It is tinted white whatever the fill colour.
            Box(contentAlignment = Alignment.Center) { Icon(icon, null, Modifier.size((size / 2.3).dp), tint = Color.White) }
        }
        // The 6 dp spacer separates the circle from its label.
        Spacer(Modifier.height(6.dp)); Text(label, fontSize = 12.sp)
    }
}
