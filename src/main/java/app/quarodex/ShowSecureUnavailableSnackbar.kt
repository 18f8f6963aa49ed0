/*
 * Suspends while telling the user that secure authentication is not available on this device.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showSecureUnavailableSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Secure authentication is not available on this device")
}
