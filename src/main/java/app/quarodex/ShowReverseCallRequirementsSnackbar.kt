/*
 * Suspends while listing the SIM network and recipient number that Reverse Calling needs.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showReverseCallRequirementsSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Reverse Calling needs a NetOne SIM and a Zimbabwe recipient number")
}
