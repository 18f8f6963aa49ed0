/*
 * Gives a no-argument callback that sets the shared showPhoneSettings flag to false each time it
 * is invoked.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

/** Hides the phone-settings sheet. */
internal class UssdHubPhoneSettingsDismiss(
    private val showPhoneSettings: MutableState<Boolean>
) : Function0<Unit> {
  override operator fun invoke() {
    showPhoneSettings.value = false
  }
}
