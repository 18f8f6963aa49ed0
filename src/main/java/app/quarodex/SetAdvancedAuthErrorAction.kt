/*
 * Sets the shared advancedAuthError flag to true; repeated calls keep it true.
 */
package app.quarodex

internal class SetAdvancedAuthErrorAction(
    private val advancedAuthError: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { advancedAuthError.value = true }
}
