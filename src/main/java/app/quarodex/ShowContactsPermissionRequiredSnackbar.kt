/*
 * Suspends while telling the user that saving needs the contacts permission.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showContactsPermissionRequiredSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Contacts permission is required to save a contact")
}
