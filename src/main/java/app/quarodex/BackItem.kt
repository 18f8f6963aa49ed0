/*
 * A stateless header; all navigation is left to the caller's callback.
 */
package app.quarodex

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Header row of the spam protection screen: a back arrow that calls onBack, and the title.
 */
@Composable
fun BackItem(onBack: () -> Unit) {
    Row(Modifier.padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The arrow has no visible text, so contentDescription is what screen readers announce for
        // this button.
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back") }
        // The title is fixed here, so reusing this row elsewhere means adding a parameter.
        Text("Spam protection", fontSize = 22.sp, fontWeight = FontWeight.Bold)
    }
}
