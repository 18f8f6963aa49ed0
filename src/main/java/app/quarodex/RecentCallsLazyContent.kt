/*
 * Builds the lazy list body for recent calls. It emits one row per entry in privateRecents, each
 * with a direction icon beside the caller name and a subtitle line. The instance is passed where a
 * LazyListScope lambda is expected, and the list calls invoke to register its items.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CallMade
import androidx.compose.material.icons.outlined.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaMissed
import app.quarodex.ui.theme.fonaTeal

internal class RecentCallsLazyContent(
    private val privateRecents: List<RecentCall>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Key and content type are looked up by index in the same list the row reads, so they
        // always match privateRecents[index].
        lazyColumn.items(count = privateRecents.size, key = ItemKeyByIndex(RecentCallIdSelector, privateRecents), contentType = ItemContentTypeByIndex(RecentsNoContentType, privateRecents)) { index: Int ->
            val recent = privateRecents[index]
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 11.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is CallReceived for INCOMING and CallMade for every other direction.
                // Its color depends only on missed: fonaMissed when true, fonaTeal otherwise.
                Icon(
                    if (recent.direction == Direction.INCOMING) Icons.Outlined.CallReceived else Icons.Outlined.CallMade,
                    null,
                    tint = if (recent.missed) fonaMissed else fonaTeal,
                )
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column whatever width remains after the icon and the
                // 12dp spacer.
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(recent.name, fontWeight = FontWeight.SemiBold)
                    // Null parts are dropped before joining. A positive recordedAt is formatted by
                    // exactTimeUi; otherwise timeLabel is used. For example, routeLabel "Work",
                    // recordedAt 0, timeLabel "Yesterday" and durationLabel null give "Work |
                    // Yesterday".
                    val subtitle = listOfNotNull(recent.routeLabel, if (recent.recordedAt > 0L) exactTimeUi(recent.recordedAt) else recent.timeLabel, recent.durationLabel)
                        .joinToString(" | ")
                    Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                }
            }
        }
    }
}
