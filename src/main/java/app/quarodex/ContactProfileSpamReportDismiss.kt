package app.quarodex

import androidx.compose.runtime.MutableState

internal class ContactProfileSpamReportDismiss(
    private val showSpamReportDelegate: MutableState<Boolean>,
): () -> Unit {
  /**
   * Clears the flag that keeps the spam report prompt shown.
   */
  override fun invoke() {
    showSpamReportDelegate.value = false
  }
}
