/*
 * Filters the view model's contacts by the search text and groups them by first letter, with "#"
 * last. The groups feed two things: the lazy list, and a map from each letter to its header's
 * position in that list. Tapping or dragging on the A-Z rail looks a letter up in that map, using
 * the rail's measured height. It scrolls the shared list state and sets a feedback letter, which
 * shows a bubble until a keyed effect clears it. A one-minute ticker updates signalNow, which is
 * handed to every row builder.
 */
package app.quarodex

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal
import kotlinx.coroutines.delay

/**
 * The Contacts tab: an optional hint for a pending task, search, the import card while READ_CONTACTS is missing,
 * the contacts under letter headers and the A-Z rail that jumps to a letter.
 */
@Composable
fun ContactsScreen(
    viewModel: MainViewModel,
    onPickContact: (ContactEntry) -> Unit,
    onScheduleCall: (ContactEntry) -> Unit,
    onImportContacts: () -> Unit,
    hasContactsPermission: Boolean,
    sourceNetwork: String?,
) {
    val contacts by viewModel.contacts.collectAsState()
    val search = remember { mutableStateOf("") }
    val signalNow = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Starts at 1 and is replaced by the measured rail height once RailSizeListener sees the first
    // size change; the tap and drag listeners read it to map a touch position to a letter.
    val railHeight = remember { mutableFloatStateOf(1f) }
    // Non-null shows the centred letter bubble at the bottom of the Box; only the rail listeners
    // set it and only the effect below clears it.
    val indexFeedbackLetter = remember { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // 27 labels, A to Z then "#", the same keys the grouping below produces. Each label gets
    // weight 1f in the rail, so every letter takes an equal share of its height.
    val alphabet = remember { ('A'..'Z').map { it.toString() } + "#" }
    // Call signals expire, so the rows read the time again every minute.
    LaunchedEffect(Unit) {
        while (true) {
            delay(60_000)
            signalNow.longValue = System.currentTimeMillis()
        }
    }
    // Keyed on the letter, so a new letter cancels the running delay and starts another 700 ms.
    // Dragging across letters keeps the bubble up until 700 ms after the last change. Setting the
    // same letter again does not restart the timer.
    LaunchedEffect(indexFeedbackLetter.value) {
        if (indexFeedbackLetter.value != null) {
            delay(700)
            indexFeedbackLetter.value = null
        }
    }
    // A blank or all-space query keeps every contact. Names match ignoring case, but phones are a
    // plain substring match: "0821" finds "0821234567" but not "082 123 4567".
    val query = search.value.trim()
    val groups = contacts
        .filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) || it.phone.contains(query) }
        .groupBy { c -> c.name.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#" }
        .toSortedMap(compareBy { if (it == "#") "~" else it })
    // Each letter's header sits at the list position after the rows of the letters before it.
    val sectionIndices = buildMap {
        // Trace: A has 2 rows and B has 3, so A maps to 0, B to 3 (A's header plus 2 rows), and
        // the next letter to 7. This must match the item order emitted below, one header then its
        // rows. The title and search field sit outside the LazyColumn and add no offset.
        var index = 0
        groups.forEach { (letter, rows) -> put(letter, index); index += 1 + rows.size }
    }
    Column(Modifier.fillMaxSize()) {
        Text("Contacts", Modifier.padding(start = 20.dp, top = 12.dp), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        if (sourceNetwork != null) Text(sourceNetwork, Modifier.padding(horizontal = 20.dp, vertical = 4.dp), color = fonaTeal)
        OutlinedTextField(
            value = search.value,
            onValueChange = SearchTextChanged(search),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
            placeholder = { Text("Search contacts") },
            singleLine = true,
        )
        if (!hasContactsPermission) GlassSurface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Show your phone's contacts here", Modifier.weight(1f))
                TextButton(onClick = onImportContacts) { Text("Import contacts") }
            }
        }
        Box(Modifier.fillMaxSize()) {
            // The 24.dp end padding leaves room for the 24.dp-wide rail drawn over the list's
            // right edge.
            LazyColumn(Modifier.fillMaxSize().padding(end = 24.dp), state = listState) {
                groups.forEach { (letter, rows) ->
                    val header = ContactsLetterItem(letter)
                    val row = ContactsItemContent(rows, onPickContact, viewModel, signalNow, onScheduleCall)
                    // LazyColumn keys must be unique. groupBy gives each letter once, and the "L_"
                    // prefix sets header keys apart from row keys.
                    item(key = "L_$letter") { header(this) }
                    items(count = rows.size, key = ItemKeyByIndex(ContactIdKey, rows), contentType = ItemContentTypeByIndex(DefaultItemContentType, rows)) { i -> row(this, i) }
                }
                if (groups.isEmpty()) item { Text("No contacts", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // Both pointerInput blocks are keyed on sectionIndices, so gesture detection restarts
            // with the new map whenever the filter or the contacts change the section positions.
            Column(
                Modifier.align(Alignment.CenterEnd).width(24.dp).fillMaxHeight()
                    .onSizeChanged(RailSizeListener(railHeight))
                    .pointerInput(sectionIndices) { detectTapGestures(onTap = RailPressListener(alphabet, railHeight, sectionIndices, scope, indexFeedbackLetter, listState)) }
                    .pointerInput(sectionIndices) { detectDragGestures(onDrag = RailDragListener(alphabet, railHeight, sectionIndices, scope, indexFeedbackLetter, listState)) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                alphabet.forEach { Text(it, Modifier.weight(1f), color = fonaTeal, fontSize = 10.sp) }
            }
            // Drawn last in the Box, so the bubble sits over both the list and the rail.
            indexFeedbackLetter.value?.let { letter ->
                Box(Modifier.align(Alignment.Center).background(MaterialTheme.colorScheme.surfaceVariant, CircleShape).padding(24.dp)) {
                    Text(letter, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
