package app.quarodex

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The reminder bell's icon: a filled bell for a priority, the outlined one otherwise, tinted by the priority.
class ReminderBellIcon(private val bellPriority: ReminderPriority?) {
    /**
     * Being an operator invoke, an instance is drawn by calling it directly, e.g.
     * ReminderBellIcon(priority)().
     */
    @Composable
    operator fun invoke() {
        // A null priority means no priority, giving the outlined bell; any non-null value gives
        // the filled one.
        val icon = if (bellPriority != null) Icons.Filled.Notifications else Icons.Outlined.Notifications
        Icon(
            imageVector = icon,
            contentDescription = "Call reminder",
            modifier = Modifier.size(21.dp),
            tint = reminderPriorityColor(bellPriority),
        )
    }
}
