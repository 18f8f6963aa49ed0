/*
 * Toggles the advanced section. Hiding happens at once, while showing first goes through
 * requestSecureAuthentication, with success and failure handled by the two callbacks passed to it.
 */
package app.quarodex

import android.content.Context
import androidx.fragment.app.FragmentActivity

internal class ToggleAdvancedAction(
    private val showAdvanced: androidx.compose.runtime.MutableState<Boolean>,
    private val advancedAuthError: androidx.compose.runtime.MutableState<Boolean>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
                        // Hiding never needs authentication.
                        if (showAdvanced.value) {
                            showAdvanced.value = false
                        } else {
                            // If no FragmentActivity is behind the context, no prompt is requested
                            // and the call does nothing, so the section stays hidden.
                            val activity = context as? FragmentActivity
                            if (activity != null) {
                                requestSecureAuthentication(
                                    activity = activity,
                                    title = "Advanced settings",
                                    subtitle = "Confirm your identity",
                                    onSuccess = ServerSettingsAdvancedToggle(advancedAuthError, showAdvanced),
                                    onFailed = SetAdvancedAuthErrorAction(advancedAuthError)
                                )
                            }
                        }
    }
}
