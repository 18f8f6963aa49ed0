/*
 * Suspends while a fixed message says Reverse Call could not start.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showReverseCallErrorSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Unable to start Reverse Call")
}
