/*
 * Draws a fixed, non-interactive row that describes protected keypad access: a tinted circular
 * dialpad badge, a title with a status line, and a short trailing status label. Every string that
 * depends on status comes from the single secureConfigured flag given at construction, so the row
 * shows a new status only when it is rebuilt with a new value.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dialpad
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

internal class SecureAccessRow(
    private val secureConfigured: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
                        Row(
                            modifier = Modifier.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A 42dp circle with 10dp inner padding leaves the icon 22dp across,
                            // on a 12% alpha tint of the same teal.
                            Surface(
                                modifier = Modifier.size(42.dp),
                                shape = CircleShape,
                                color = fonaTeal.copy(alpha = 0.12f)
                            ) {
                                Icon(Icons.Outlined.Dialpad, null, tint = fonaTeal, modifier = Modifier.padding(10.dp))
                            }
                            Spacer(Modifier.width(12.dp))
                            // weight(1f), available through the enclosing Row's scope, lets this
                            // column take all the width left after the badge and spacer, which
                            // pushes the status label to the row's end edge.
                            Column(modifier = Modifier.weight(1f)) {
                                Text("Protected access", fontWeight = FontWeight.Bold)
                                Text(
                                    if (secureConfigured) "6-digit keypad access is configured" else "Configure discreet keypad access",
                                    fontSize = 11.sp,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            // Shows ON when access is configured and SET UP otherwise, matching
                            // the subtitle chosen above.
                            Text(
                                if (secureConfigured) "ON" else "SET UP",
                                fontSize = 9.sp,
                                color = fonaTeal,
                                fontWeight = FontWeight.Bold
                            )
                        }
    }
}
