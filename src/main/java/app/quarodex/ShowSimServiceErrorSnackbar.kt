/*
 * Suspends while a fixed message says the SIM service could not start.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showSimServiceErrorSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Unable to start SIM service")
}
