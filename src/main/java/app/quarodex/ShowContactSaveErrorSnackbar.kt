/*
 * Shows why saving a contact failed.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showContactSaveErrorSnackbar(
    snackbar: SnackbarHostState,
    error: Throwable
) {
    // Uses the error's own message when it has one, else a generic fallback text.
    snackbar.showSnackbar(
        error.message
            ?: "Unable to save contact"
    )
}
