/*
 * Reads contacts, favourite ids and voice notes from the view model. It keeps the contacts whose
 * id is a favourite and the notes whose contactId is a favourite, and lists both in one
 * LazyColumn. First come the title and the favourite rows, or an empty message. A "Voice notes"
 * header and the notes follow, only when there are notes.
 */
package app.quarodex

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The Favourites tab: the favourite contacts, then the voice notes exchanged with them. A row opens the contact
 * by id; its bell opens the reminder editor.
 */
@Composable
fun FavouritesScreen(
    viewModel: MainViewModel,
    onOpenContact: (String) -> Unit,
    onReminder: (ContactEntry) -> Unit,
) {
    // Kept as State rather than delegated, because FavouriteNoteItemContent takes the State itself
    // to look up each note's contact.
    val contacts = viewModel.contacts.collectAsState()
    val favourites by viewModel.favourites.collectAsState()
    val voiceNotes by viewModel.voiceNotes.collectAsState()
    // The rows follow the order of the contacts list, not the order of the favourite ids.
    val favs = contacts.value.filter { it.id in favourites }
    val notes = voiceNotes.filter { it.contactId in favourites }
    LazyColumn(Modifier.fillMaxSize()) {
        item { Text("Favourites", Modifier.padding(start = 20.dp, top = 12.dp, bottom = 8.dp), fontSize = 28.sp, fontWeight = FontWeight.Bold) }
        val row = FavouritesItemContent(favs, { onOpenContact(it.id) }, viewModel, onReminder)
        items(favs.size, FavouritesItemKey(ContactIdKey, favs), FavouritesItemContentType(FavouritesNoContentType, favs)) { i -> row(this, i) }
        if (favs.isEmpty()) item { Text("No favourites yet", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // Without matching notes neither the header nor any note item is emitted. Notes whose
        // contact is no longer a favourite are filtered out above.
        if (notes.isNotEmpty()) item { Text("Voice notes", Modifier.padding(start = 20.dp, top = 16.dp), fontWeight = FontWeight.Bold) }
        val note = FavouriteNoteItemContent(notes, contacts)
        items(notes.size, ItemKeyByIndex(VoiceNoteIdKey, notes), ItemContentTypeByIndex(NoContentType, notes)) { i -> note(this, i) }
    }
}
