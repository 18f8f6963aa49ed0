/*
 * Renders the label of the advanced-settings toggle as a lock icon followed by text, both chosen
 * from the shared showAdvanced state. Reading that state during composition makes the label
 * recompose whenever the state flips.
 */
package app.quarodex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AdvancedToggleContent(
    private val showAdvanced: androidx.compose.runtime.MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
                            // When the section is shown, this draws an open lock with "Hide
                            // advanced"; when it is hidden, a closed lock with "Advanced".
                            val icon = if (showAdvanced.value) Icons.Outlined.LockOpen else Icons.Outlined.Lock
                            Icon(icon, null, modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(6.dp))
                            Text(if (showAdvanced.value) "Hide advanced" else "Advanced")
    }
}
