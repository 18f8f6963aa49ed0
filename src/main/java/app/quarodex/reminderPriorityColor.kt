package app.quarodex

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.quarodex.ui.theme.HonestAmber
import app.quarodex.ui.theme.fonaRed
import app.quarodex.ui.theme.fonaTeal

/** The colour of a reminder or signal level: teal, amber or red; no priority gives the muted text colour. */
@Composable
fun reminderPriorityColor(priority: ReminderPriority?): Color = when (priority) {
    ReminderPriority.GREEN -> fonaTeal
    ReminderPriority.AMBER -> HonestAmber
    ReminderPriority.RED -> fonaRed
    null -> MaterialTheme.colorScheme.onSurfaceVariant
}
