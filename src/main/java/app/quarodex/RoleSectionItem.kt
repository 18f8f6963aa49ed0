/*
 * Adds the call-screening role section to a lazy list: a spacer, then a rounded glass card whose
 * accent colour shows whether screening is active. The role manager, the active-state flag and the
 * role-request launcher pass unchanged to SpamProtectionContent, which draws the card body. The
 * roleManager may be null and is forwarded as it is.
 */
package app.quarodex

import android.app.role.RoleManager
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.quarodex.ui.theme.FonaTeal

internal class RoleSectionItem(
    private val screeningActive: MutableState<Boolean>,
    private val roleManager: RoleManager?,
    private val roleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope argument is not used; it only matches the lazy item body type.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The 18dp gap separates this card from the item above it.
        Spacer(Modifier.height(18.dp))
        // The accent reads screeningActive.value during composition, so when that state changes
        // the card recolours: FonaTeal when true, the theme's tertiary colour when false.
        GlassSurface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            shape = RoundedCornerShape(24.dp),
            accent = if (screeningActive.value) FonaTeal else MaterialTheme.colorScheme.tertiary,
        ) { SpamProtectionContent(roleManager, screeningActive, roleLauncher)() }
    }
}
