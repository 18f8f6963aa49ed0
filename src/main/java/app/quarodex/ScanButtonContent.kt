/*
 * Draws the scan button's content: a camera icon, then a label that switches to a reading message
 * while scanInProgress is true.
 */
package app.quarodex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ScanButtonContent(scanInProgress: MutableState<Boolean>) {
    // The content description is null, so accessibility services treat the icon as decorative and
    // the text labels the button.
    Icon(
        Icons.Outlined.PhotoCamera,
        null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(8.dp))
    // Reading the state here makes this content recompose when a scan starts or ends.
    Text(if (scanInProgress.value) "Reading card…" else "Scan airtime card")
}
