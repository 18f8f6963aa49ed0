/*
 * Draws a 20 dp bell icon whose fill and tint reflect a reminder priority.
 */
package app.quarodex

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.outlined.Notifications as OutlinedNotifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ReminderBellIcon(bellPriority: ReminderPriority?) {
    // A null priority shows the outlined bell; any priority shows the filled bell.
    val icon = if (bellPriority != null) Icons.Filled.Notifications else Icons.Outlined.OutlinedNotifications
    // The tint comes from reminderPriorityColor, which also receives null when no priority is set.
    val tint = reminderPriorityColor(bellPriority)
    Icon(
        imageVector = icon,
        contentDescription = "Call reminder",
        modifier = Modifier.size(20.dp),
        tint = tint,
    )
}
