/*
 * Draws a single session row. The text column takes all the width left over after the optional
 * action button and the delete button. The selected state changes only the background tint, and a
 * click anywhere on the row outside the buttons calls onClick.
 */
package app.quarodex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One chat session in the assistant's side panel: title and subtitle, a highlight when it is the
 * open session, an optional action button and a delete button.
 */
@Composable
fun IntelligenceSessionRow(
    modifier: Modifier,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    onPrimaryAction: (() -> Unit)?,
    primaryActionLabel: String?,
    onDelete: () -> Unit,
) {
    // The modifier order matters. The highlight is drawn first, so the click area covers the
    // padding too. The padding has no end inset, so the delete button sits flush with the row's
    // right edge.
    Row(
        modifier = modifier
            .background(
                if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.16f) else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .clickable(onClick = onClick)
            .padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontSize = 12.sp, maxLines = 1)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.sp)
        }
        // The action button appears only when both the callback and the label are given; either
        // one alone shows nothing.
        if (onPrimaryAction != null && primaryActionLabel != null) {
            TextButton(onClick = onPrimaryAction) { Text(primaryActionLabel, fontSize = 11.sp) }
        }
        // The content description includes the title, so each row's delete button can be told
        // apart by a screen reader.
        IconButton(onClick = onDelete, modifier = Modifier.size(34.dp)) {
            Icon(Icons.Outlined.Delete, contentDescription = "Delete $title", modifier = Modifier.size(18.dp))
        }
    }
}
