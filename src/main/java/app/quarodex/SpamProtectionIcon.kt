package app.quarodex

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quarodex.ui.theme.fonaTeal

/**
 * The shield inside the screening badge: teal while screening is active, the theme's tertiary
 * colour otherwise.
 */
@Composable
fun SpamProtectionIcon(screeningActive: MutableState<Boolean>) {
    Icon(
        Icons.Outlined.Shield,
        contentDescription = null,
        tint = if (screeningActive.value) fonaTeal else MaterialTheme.colorScheme.tertiary,
        modifier = Modifier.padding(11.dp),
    )
}
