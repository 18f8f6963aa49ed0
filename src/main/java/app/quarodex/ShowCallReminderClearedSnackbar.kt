/*
 * Suspends while a fixed call-reminder-cleared message is shown.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showCallReminderClearedSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Call reminder cleared")
}
