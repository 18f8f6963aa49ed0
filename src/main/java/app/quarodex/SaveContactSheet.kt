/*
 * The sheet exists only while pendingSaveNumber holds a number. The name field and destination
 * chips are local state. The Save button checks WRITE_CONTACTS at tap time and then calls
 * FourNaContactSaveManager.save. That call returns a Result, whose success and failure branches
 * each launch their own snackbar on uiScope.
 */
package app.quarodex

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves the number in [pendingSaveNumber] as a new contact under a typed name, to the phone, a
 * Google account or the SIM. Without the contacts permission it says so and asks for it; after a
 * save the contact list is read again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SaveContactSheet(
    pendingSaveNumber: MutableState<String?>,
    vm: MainViewModel,
    context: Context,
    uiScope: CoroutineScope,
    snackbar: SnackbarHostState,
    contactsPermission: ManagedActivityResultLauncher<String, Boolean>,
) {
    // The early return comes before any remember call. A null number therefore drops the sheet and
    // its state from composition, and the next number starts with an empty name and the first
    // destination.
    val number = pendingSaveNumber.value ?: return
    val name = remember { mutableStateOf("") }
    // Destinations are read once each time the sheet enters composition.
    val destinations = remember { FourNaContactSaveManager.destinations(context) }
    // first() throws if destinations returns an empty list.
    val destination = remember { mutableStateOf(destinations.first()) }
    ModalBottomSheet(onDismissRequest = { pendingSaveNumber.value = null }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.padding(20.dp)) {
            Text("Save $number", fontWeight = FontWeight.Bold)
            OutlinedTextField(name.value, SaveContactSheetNameChange(name), Modifier.fillMaxWidth(), label = { Text("Name") })
            destinations.forEach { item ->
                FilterChip(item == destination.value, { destination.value = item }, { Text(item.label) })
            }
            Button({
                // Without the permission, the handler shows a snackbar, asks for the permission
                // and returns early. pendingSaveNumber stays set, so the sheet stays open and Save
                // can be tapped again once the permission is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    uiScope.launch { showContactsPermissionRequiredSnackbar(snackbar) }
                    contactsPermission.launch(Manifest.permission.WRITE_CONTACTS)
                    return@Button
                }
                // The number is cleared before saving, so the sheet closes whether the save
                // succeeds or fails. Only the snackbar tells the two apart.
                pendingSaveNumber.value = null
                // The save runs directly in the click handler; only the follow-up work is launched
                // on uiScope.
                FourNaContactSaveManager.save(context, name.value, number, destination.value)
                    .onSuccess {
                        uiScope.launch {
                            // runCatching keeps a failure to reload contacts from skipping the
                            // "saved" snackbar. In that case the in-memory list simply stays as it
                            // was.
                            runCatching { vm.replaceDeviceContacts(loadDeviceContacts(context)) }
                            showContactSavedSnackbar(snackbar)
                        }
                    }
                    .onFailure { uiScope.launch { showContactSaveErrorSnackbar(snackbar, it) } }
            }, Modifier.fillMaxWidth()) { Text("Save contact") }
        }
    }
}
