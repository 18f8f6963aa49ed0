/*
 * Composes the private space as one LazyColumn: a header with the lock button and Add, then
 * private contacts, then private recents, each with a placeholder when empty. The secure window
 * flag is tied to a DisposableEffect, so it lasts only while this screen is in composition. Two
 * dialogs are driven by showAdd and showCreate. The create dialog's name and phone are held at
 * screen level.
 */
package app.quarodex

import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Secure state, the private contacts space: the private contacts and their private recents, adding
 * an existing contact or creating a secure-only one, and the lock button. The window is FLAG_SECURE
 * while this screen is shown; SecureWindowDisposable clears it when the screen closes.
 */
@Composable
fun SecureStateScreen(
    privateContacts: List<ContactEntry>,
    privateRecents: List<RecentCall>,
    contacts: List<ContactEntry>,
    onOpenContact: (ContactEntry) -> Unit,
    onAddExisting: (ContactEntry) -> Unit,
    onCreateSecureOnly: (name: String, phone: String) -> Unit,
    onLock: () -> Unit,
) {
    // The safe cast yields null when the context is not a MainActivity. The ?. calls then make the
    // flag step a no-op.
    val activity = LocalContext.current as? MainActivity
    // The effect is keyed on activity. A different activity re-runs it, disposing the old effect
    // before the flag is added again.
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        SecureWindowDisposable(activity)
    }
    // Back locks the space instead of navigating away, the same as the lock icon.
    BackHandler(onBack = onLock)
    val showAdd = remember { mutableStateOf(false) }
    val showCreate = remember { mutableStateOf(false) }
    // name and phone are remembered here rather than inside the dialog. Text typed there is kept
    // when the create dialog closes and reopens, unless an action clears it.
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    Surface(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize()) {
            // The header, Add button and "Private contacts" heading share one item, so they scroll
            // as a block.
            item {
                Row(Modifier.padding(start = 20.dp, end = 8.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Secure state", Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    IconButton(onClick = onLock) { Icon(Icons.Outlined.Lock, contentDescription = "Lock") }
                }
                OutlinedButton(onClick = { showAdd.value = true }, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                    Text("Add contact")
                }
                SpamSection("Private contacts")
            }
            if (privateContacts.isEmpty()) item { SpamEmpty("No private contacts yet.") }
            // The section's result is applied to this LazyListScope, so its rows join the same
            // list instead of a nested one. It is called even when the list is empty, in which
            // case it adds nothing after the placeholder.
            PrivateContactsSection(privateContacts, onOpenContact)(this)
            item { SpamSection("Private recents") }
            if (privateRecents.isEmpty()) item { SpamEmpty("No private calls yet.") }
            // Recents are added to the same scope in the same way, after their heading.
            RecentCallsLazyContent(privateRecents)(this)
        }
    }
    // Both dialogs are composed after the Surface, so they overlay the screen and are not list
    // items.
    if (showAdd.value) {
        AlertDialog(
            onDismissRequest = { showAdd.value = false },
            title = { Text("Move to Secure") },
            text = { LazyColumn(Modifier.heightIn(max = 360.dp), content = SecureStateContactList(contacts, onAddExisting, showAdd)) },
            confirmButton = { TextButton(onClick = ShowCreateAction(showAdd, showCreate)) { Text("New secure-only contact") } },
            dismissButton = { TextButton(onClick = { showAdd.value = false }) { Text("Cancel") } },
        )
    }
    if (showCreate.value) {
        AlertDialog(
            onDismissRequest = SecureStateDismissAction(showCreate),
            title = { Text("New secure-only contact") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(name.value, SecureStateNameInput(name), label = { Text("Name") }, singleLine = true)
                    OutlinedTextField(phone.value, SecurePhoneInput(phone), label = { Text("Phone number") }, singleLine = true)
                }
            },
            confirmButton = { TextButton(onClick = SecureStateCreateAction(onCreateSecureOnly, name, phone, showCreate)) { Text("Create") } },
            dismissButton = { TextButton(onClick = SecureStateDismissAction(showCreate)) { Text("Cancel") } },
        )
    }
}
