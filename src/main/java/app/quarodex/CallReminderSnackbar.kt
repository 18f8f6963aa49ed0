/*
 * Shows the reminder confirmation with dueAt formatted by formatReminderTime, suspending until
 * dismissed.
 */
package app.quarodex

import androidx.compose.material3.SnackbarHostState

suspend fun showCallReminderSnackbar(
    snackbar: SnackbarHostState,
    dueAt: Long,
) {
    snackbar.showSnackbar("Call reminder set for ${formatReminderTime(dueAt)}")
}
