/*
 * Builds one dropdown row per entry of EmergencyDirectory.locations inside the caller's menu
 * column. Every piece of state it touches is passed in by the caller, so it holds none of its own
 * and a click acts directly on the caller's screen.
 */
package app.quarodex

import android.content.SharedPreferences
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.quarodex.ui.theme.fonaTeal

// Location picker entries: picking one saves it, closes the menu and resets to the "Nearby" section.
@Composable
internal fun ColumnScope.EmergencyLocationMenuContent(
    selectedLocationId: MutableState<String>,
    prefs: SharedPreferences,
    locationMenuOpen: MutableState<Boolean>,
    category: MutableState<EmergencyCategory?>,
    section: MutableState<String>
) {
    // Rows follow the directory's iteration order, and an empty directory gives an empty menu.
    for (location in EmergencyDirectory.locations) {
        // The click handler clears category as well as section, so a category picked under the old
        // location is not carried over. apply() writes "location_id" asynchronously, so the state
        // changes do not wait on storage.
        DropdownMenuItem(
            text = {
                EmergencyLocationMenuItemText(location, selectedLocationId)
            },
            onClick = {
                selectedLocationId.value = location.id
                prefs.edit().putString("location_id", location.id).apply()
                locationMenuOpen.value = false
                category.value = null
                section.value = "Nearby"
            },
            leadingIcon = {
                Icon(
                    imageVector = if (location.id == selectedLocationId.value) {
                        // The row whose id equals selectedLocationId.value shows the filled check,
                        // and every other row shows the outlined pin.
                        Icons.Filled.CheckCircle
                    } else {
                        Icons.Outlined.LocationOn
                    },
                    contentDescription = null,
                    tint = if (location.id == selectedLocationId.value) {
                        // This uses the same id test as the icon, so the selected row is tinted
                        // fonaTeal and the others onSurfaceVariant. Both read the state, so rows
                        // redraw when the selection changes.
                        fonaTeal
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }
        )
    }
}
