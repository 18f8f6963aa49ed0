/*
 * Suspends while showing a snackbar saying the provider page could not open.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

internal suspend fun showProviderPageError(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Provider page could not be opened on this phone.")
}
