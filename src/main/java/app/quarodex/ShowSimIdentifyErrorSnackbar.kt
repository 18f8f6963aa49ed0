/*
 * Suspends while a fixed message says the SIM network was not identified.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showSimIdentifyErrorSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("4NA could not identify that SIM network")
}
