/*
 * Suspends while a fixed contact-saved confirmation is shown.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showContactSavedSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Contact saved")
}
