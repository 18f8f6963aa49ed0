/*
 * Tells the user that secure authentication is unavailable, using a snackbar.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

/**
 * It is a suspend function because showSnackbar suspends until the snackbar is dismissed.
 */
private suspend fun showSecureAuthUnavailable(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Secure authentication is not available on this device")
}
