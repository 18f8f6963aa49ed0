/*
 * Renders a full-width glass card with 16 dp rounded corners as one lazy-list item, filled by
 * phoneSettingsGlassContent. Tapping it runs UssdHubPhoneSettingsOpen, which shares the
 * showPhoneSettings state held by this item.
 */
package app.quarodex

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card in the lazy list that hands showPhoneSettings to UssdHubPhoneSettingsOpen as its click handler.
 */
internal class PhoneSettingsGlassItem(
    private val showPhoneSettings: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // Because remember has no keys, the click handler is created on first composition and the same
    // instance is reused on every recomposition.
    GlassSurface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        onClick = remember { UssdHubPhoneSettingsOpen(showPhoneSettings) },
        content = phoneSettingsGlassContent,
    )
  }
}
