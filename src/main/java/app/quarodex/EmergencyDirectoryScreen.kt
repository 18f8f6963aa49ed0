/*
 * Keeps the chosen location id, section, category and search text as local state. The id is loaded
 * from SharedPreferences with the national id as the fallback. On each composition one base list
 * comes from EmergencyDirectory: a search when the text is not blank, otherwise the toll-free list
 * or the nearby list for the location, picked by section. The alwaysShow entries are then removed
 * and the category filter applied. The first alwaysShow entry is drawn on its own as the red card
 * with the 999 and 112 buttons. The location item writes the id back and resets section and
 * category.
 */
package app.quarodex

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/**
 * The emergency directory: the saved location, 999 and 112 always on top, search, the "Nearby" and
 * "Toll-free" sections and category chips over the contact cards. Calls go through [onDial], the
 * source of the 999/112 entry through [onOpenUrl].
 */
@Composable
fun EmergencyDirectoryScreen(onDial: (EmergencyContact, String) -> Unit, onClose: () -> Unit, onOpenUrl: (String) -> Unit) {
    val context = LocalContext.current
    // The prefs object is passed down to the location item, which writes "location_id" into this
    // same file; the key read below must stay the same as that one.
    val prefs = remember { context.getSharedPreferences("4na_emergency_directory", Context.MODE_PRIVATE) }
    // The elvis covers a null from getString, so a missing or null value falls back to the
    // national location.
    val selectedLocationId = remember { mutableStateOf(prefs.getString("location_id", EmergencyDirectory.NATIONAL_LOCATION_ID) ?: EmergencyDirectory.NATIONAL_LOCATION_ID) }
    val locationMenuOpen = remember { mutableStateOf(false) }
    val category = remember { mutableStateOf<EmergencyCategory?>(null) }
    val section = remember { mutableStateOf("Nearby") }
    val query = remember { mutableStateOf("") }
    val location = EmergencyDirectory.locationById(selectedLocationId.value)
    // first throws if no contact has alwaysShow, so the directory needs at least one. Only the
    // first one becomes the red card, while every alwaysShow entry is dropped from the list below.
    val emergency = EmergencyDirectory.contacts.first { it.alwaysShow }
    // Search wins over the section chips: with "clinic" typed, "Toll-free" can show as selected
    // yet the results come from search(query, location). Clearing the text, or leaving only
    // spaces, brings the section list back.
    val found = when {
        query.value.isNotBlank() -> EmergencyDirectory.search(query.value, location)
        section.value == "Toll-free" -> EmergencyDirectory.nationalTollFree()
        else -> EmergencyDirectory.nearby(location)
    }
    // A null category means "All". Trace: 12 found, 1 alwaysShow and 4 in the chosen category → 4
    // cards.
    val contacts = found.filter { !it.alwaysShow && (category.value == null || it.category == category.value) }
    // System back closes the directory through onClose, the same path as the arrow button.
    BackHandler(onBack = onClose)
    Surface(Modifier.fillMaxSize()) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Close") }
                Text("Emergency directory", fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            }
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // category and section are passed in so that picking a location can reset them to
                // "All" and "Nearby".
                item { EmergencyLocationItem(locationMenuOpen, location, selectedLocationId, prefs, category, section) }
                item {
                    GlassSurface(modifier = Modifier.fillMaxWidth(), accent = MaterialTheme.colorScheme.error) {
                        Column(Modifier.padding(12.dp)) {
                            Text(emergency.name, fontWeight = FontWeight.Bold)
                            Text(emergency.description, fontSize = 12.sp)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                val red = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                                // Both buttons use the alwaysShow contact and go through the
                                // screen's onDial, like the cards below.
                                Button(onClick = DialEmergency999Action(emergency, onDial), colors = red) { Text("Call 999") }
                                Button(onClick = DialEmergency112Action(emergency, onDial), colors = red) { Text("Call 112") }
                            }
                            // With no sourceUrl the source line is left out entirely. Cards in the
                            // list show it muted instead.
                            emergency.sourceUrl?.let { url ->
                                Text("Source: ${emergency.source}", fontSize = 10.sp, color = fonaTeal, modifier = Modifier.clickable { onOpenUrl(url) })
                            }
                        }
                    }
                }
                item {
                    OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), label = { Text("Search the directory") }, singleLine = true)
                }
                item {
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                        // The section chips and category chips are independent: a section picks
                        // the base list and a category only filters it. "All" clears the category
                        // filter.
                        for (name in listOf("Nearby", "Toll-free")) {
                            FilterChip(selected = section.value == name, onClick = { section.value = name }, label = { Text(name) })
                        }
                        FilterChip(selected = category.value == null, onClick = { category.value = null }, label = { Text("All") })
                        for (c in EmergencyCategory.entries) {
                            FilterChip(selected = category.value == c, onClick = { category.value = c }, label = { Text(c.label) })
                        }
                    }
                }
                // Keyed by id, so two directory entries with the same id would make LazyColumn
                // throw.
                items(contacts, key = { it.id }) { EmergencyDirectoryItemContent(it, onDial) }
            }
        }
    }
}
