/*
 * Draws one row of an emergency contact card: the number's display text, then a copy icon button,
 * then a Call button. The copy action is built from the clipboard, contact and number. The call
 * action wraps onDial and the number, so the parent supplies only how to dial.
 */
package app.quarodex

import android.content.ClipboardManager
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun EmergencyContactCardRowContent(

    contact: EmergencyContact,
    clipboard: ClipboardManager,
    number: EmergencyNumber,
    onDial: (String) -> Unit,

) = Row(
    modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    // weight(1f) gives the text all the width the two fixed-size buttons leave, so a long number
    // narrows the text instead of pushing the buttons out of the row.
    Text(
        text = number.display,
        modifier = Modifier.weight(1f),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
    // The copy action is constructed anew on each recomposition, unlike the remembered dial action
    // below.
    IconButton(
        onClick = CopyNumberAction(clipboard, contact, number),
        modifier = Modifier.size(36.dp),
    ) {
        Icon(imageVector = Icons.Filled.ContentCopy, contentDescription = "Copy number", modifier = Modifier.size(18.dp))
    }
    // remember keyed on onDial and number keeps one action object across recompositions and
    // rebuilds it only when either key changes.
    FilledTonalButton(
        onClick = remember(onDial, number) { DialNumberAction(onDial, number) },
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 7.dp),
    ) { Text("Call") }
}
