/*
 * Sets the shared phone-settings flag to true; repeated calls change nothing.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class UssdHubPhoneSettingsOpen(
    val showPhoneSettings: MutableState<Boolean>
) : Function0<Unit> {
  override fun invoke() {
    showPhoneSettings.value = true
  }
}
