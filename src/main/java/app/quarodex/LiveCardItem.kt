/*
 * Emits the "4NA Business Card" section as one lazy-list item: a bold caption, then a rounded
 * glass panel holding LiveCardGlassContent. The card, links and contact are passed through to it
 * unchanged.
 */
package app.quarodex

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.core.realtime.LiveCard
import app.quarodex.ui.theme.FonaTeal

@Composable
internal fun LazyItemScope.LiveCardItem(
    card: LiveCard?,
    links: List<LiveCardLink>,
    contact: ContactEntry,
) {
    Text(
        "4NA Business Card",
        Modifier.padding(start = 20.dp, top = 28.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
    GlassSurface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        shape = RoundedCornerShape(24.dp),
        accent = if (card != null) FonaTeal else null,
    ) {
        LiveCardGlassContent(card = card, links = links, contact = contact)
    }
}
