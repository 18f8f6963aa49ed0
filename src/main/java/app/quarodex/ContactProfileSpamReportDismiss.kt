/*
 * Hides the spam report by clearing its shared flag.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ContactProfileSpamReportDismiss(
    private val showSpamReport: MutableState<Boolean>,
): () -> Unit {
  override fun invoke() {
    showSpamReport.value = false
  }
}
