/*
 * A stateless pill button; RoundedCornerShape(50) means a 50 percent corner radius, which keeps
 * both ends fully round at any label width.
 */
package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A small rounded button whose text and tinted fill take [color].
 */
@Composable
fun CardActionPill(label: String, onClick: () -> Unit, color: Color) {
    // The fill is the same colour at 15 percent alpha, so the label stays readable on it.
    Surface(onClick = onClick, shape = RoundedCornerShape(50), color = color.copy(alpha = 0.15f)) {
        Text(label, Modifier.padding(horizontal = 14.dp, vertical = 7.dp), color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
