/*
 * Renders one link card in a lazy list as a rounded glass surface around the link's profile
 * content. The link at the given index decides both whether it shows as available and whether
 * tapping it opens it.
 */
package app.quarodex

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class LiveCardItemContent(private val items: List<LiveCardLink>, private val secureMode: Boolean, private val context: Context) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val link = items[index]
        // A blank or whitespace-only value marks the link as unavailable.
        val enabled = link.value.isNotBlank()
        GlassSurface(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 4.dp),
            shape = RoundedCornerShape(18.dp),
            onClick = if (enabled && !secureMode) OpenLinkAction(context = context, link = link) else null,
            content = {
                ContactProfileLinkContent(
                    link = link,
                    available = enabled,
                    secureMode = secureMode,
                )
            },
        )
    }
}
