/*
 * Renders the emergency-location block of a lazy list: a small bold caption, a tappable glass card
 * showing the current location, a dropdown menu anchored to that card, and a lock-icon note about
 * local storage. The menu's open state lives in the caller-owned locationMenuOpen, which the card
 * toggles and the menu's dismissal clears. The selection, preferences, category and section are
 * passed unchanged to EmergencyLocationMenuContent, so any change to the chosen location happens
 * there.
 */
package app.quarodex

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** List item that shows the chosen emergency location and a menu to change it. */
@Composable
internal fun LazyItemScope.EmergencyLocationItem(
    locationMenuOpen: MutableState<Boolean>,
    selectedLocation: EmergencyLocation,
    selectedLocationId: MutableState<String>,
    prefs: SharedPreferences,
    category: MutableState<EmergencyCategory?>,
    section: MutableState<String>,
) {
    Text(
        text = "EMERGENCY LOCATION",
        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        fontFamily = null,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        fontStyle = null,
        letterSpacing = 1.2.sp
    )
    // The same 7 dp gap is used above and below the card, so the caption and the note sit at equal
    // distances from it.
    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(7.dp))
    // The Box gives DropdownMenu a parent to position against, so the menu opens over the card and
    // not elsewhere in the list.
    Box(modifier = androidx.compose.ui.Modifier) {
        // The remembered lambda flips the shared flag, so a tap on a closed card opens the menu
        // and a second tap closes it (false → true → false).
        GlassSurface(
            onClick = remember { { locationMenuOpen.value = !locationMenuOpen.value } },
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(19.dp),
            content = {
                LocationBadgeContent(selectedLocation = selectedLocation)
            }
        )
        // Because expanded reads locationMenuOpen.value, this menu shows or hides whenever that
        // state changes. Dismissal sets the flag to false rather than toggling it, so an outside
        // tap can only close the menu.
        DropdownMenu(
            expanded = locationMenuOpen.value,
            onDismissRequest = remember { { locationMenuOpen.value = false } },
            content = {
                EmergencyLocationMenuContent(
                    selectedLocationId = selectedLocationId,
                    prefs = prefs,
                    locationMenuOpen = locationMenuOpen,
                    category = category,
                    section = section
                )
            }
        )
    }
    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(7.dp))
    androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description because the text beside it carries the meaning.
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Outlined.Lock,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(14.dp),
            tint = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant
        )
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(6.dp))
        androidx.compose.material3.Text(
            text = "4NA stores only this city selection locally. It is not uploaded or shared.",
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
            fontFamily = null,
            fontWeight = null,
            fontStyle = null,
            letterSpacing = androidx.compose.ui.unit.TextUnit.Unspecified
        )
    }
}
