/*
 * Draws one row of a lazy list of blocked callers: invoke looks the caller up by index in items,
 * then lays out a warning badge, the caller's label and number, and an Unblock button. It
 * implements the composable item-content function type, so a lazy list can call it for each
 * position with its item scope. The click handler is an UnblockAction built from the shared store,
 * the row's caller and the refresh state. Nothing is kept between calls, so every recomposition
 * rebuilds the handler from the current fields.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All three fields are read only inside invoke. This class never reads or writes refresh itself;
 * it only hands it on, together with store, to each row's UnblockAction.
 */
internal class SpamProtectionItemContent(
    private val items: List<BlockedCaller>,
    private val store: SpamProtectionStore,
    private val refresh: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, or this lookup throws. A blank or whitespace-only label is
        // shown as "Blocked caller", so the first line of text is never empty.
        val item = items[index]
        // The spacing adds up: 20dp from this modifier plus 14dp on the Row puts the badge 34dp in
        // from the list's left edge, and 4dp above and below each row leaves 8dp between
        // neighbouring rows if the list adds none. The text Column has weight 1f, so it takes
        // whatever width is left after the 38dp badge, the 11dp spacer and the button.
        GlassSurface(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 4.dp),
            shape = RoundedCornerShape(18.dp),
            content = {
                Row(
                    modifier = Modifier.padding(14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Surface(
                            modifier = Modifier.size(38.dp),
                            shape = CircleShape,
                            color = MaterialTheme.colorScheme.error.copy(alpha = 0.1f),
                            content = {
                                Box(contentAlignment = Alignment.Center) {
                                    // The icon has a null contentDescription, so screen readers
                                    // skip it and the label and number texts carry the row's
                                    // meaning. It is tinted with the full error colour, drawn over
                                    // the same colour at 10% alpha.
                                    Icon(
                                        Icons.Filled.Warning,
                                        contentDescription = null,
                                        tint = MaterialTheme.colorScheme.error,
                                    )
                                }
                            },
                        )
                        Spacer(modifier = Modifier.width(11.dp))
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            content = {
                                Text(
                                    item.label.ifBlank { "Blocked caller" },
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Text(
                                    item.number,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 11.sp,
                                )
                            },
                        )
                        TextButton(
                            onClick = UnblockAction(store, item, refresh),
                            content = { Text("Unblock") },
                        )
                    },
                )
            },
        )
    }
}
