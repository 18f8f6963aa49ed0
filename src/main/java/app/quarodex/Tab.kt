/*
 * Four tabs, each pairing a display label with an outlined Material icon vector.
 */
package app.quarodex

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Dialpad
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Star
import androidx.compose.ui.graphics.vector.ImageVector

enum class Tab(val label: String, val icon: ImageVector) {
    /**
     * Declaration order fixes each ordinal and the entries order, so reordering changes any
     * ordinal-based lookup or iteration.
     */
    FAVOURITES("Favourites", Icons.Outlined.Star),
    RECENTS("Recents", Icons.Outlined.AccessTime),
    CONTACTS("Contacts", Icons.Outlined.Person),
    KEYPAD("Keypad", Icons.Outlined.Dialpad),
}
