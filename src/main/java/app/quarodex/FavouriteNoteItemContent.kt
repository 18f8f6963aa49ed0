/*
 * Draws one row of a lazy list of voice notes: a teal voicemail icon beside the note's name, with
 * its duration and creation time underneath. The class holds the note list and an observed
 * contacts state. It is called with an item index, which must lie within the note list.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Voicemail
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

internal class FavouriteNoteItemContent(
    private val notes: List<VoiceNote>,
    private val contacts: State<List<ContactEntry>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val note = notes[index]
        // Reading contacts.value inside the composable makes this row recompose when the contacts
        // change; the result is null when no contact has the note's contactId.
        val contact = contacts.value.firstOrNull { it.id == note.contactId }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp)
        ) {
            androidx.compose.material3.Icon(Icons.Outlined.Voicemail, null, tint = fonaTeal)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // A blank displayName falls back to the matched contact's name, then to a fixed
                // label when no contact matched.
                androidx.compose.material3.Text(note.displayName.ifBlank { contact?.name ?: "4NA contact" }, fontWeight = FontWeight.SemiBold)
                androidx.compose.material3.Text(formatDurationUi(note.durationSeconds) + " | " + exactTimeUi(note.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
        }
    }
}
