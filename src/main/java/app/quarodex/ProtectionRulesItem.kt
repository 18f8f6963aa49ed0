/*
 * Adds the "PROTECTION RULES" entry to a lazy list: a small bold header in the primary colour,
 * followed by a rounded glass card holding the rule switches. The settings, store and refresh
 * objects pass through unchanged to ProtectionRulesContent, which draws the rows and builds their
 * handlers.
 */
package app.quarodex

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ProtectionRulesItem(
    private val settings: MutableState<SpamSettings>,
    private val store: SpamProtectionStore,
    private val refresh: MutableIntState
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope argument is not used; it is only there so this class can serve as a lazy
     * item body.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The start inset of 20dp matches the card's horizontal padding, so the header lines up
        // with the card edge.
        Text(
            text = "PROTECTION RULES",
            modifier = Modifier.padding(start = 20.dp, top = 24.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        // The content object is built and called at once inside the card, so the rows draw in
        // GlassSurface's content slot.
        GlassSurface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            shape = RoundedCornerShape(22.dp)
        ) { ProtectionRulesContent(settings, store, refresh)() }
    }
}
