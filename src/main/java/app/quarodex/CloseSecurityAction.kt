/*
 * Callback, private to this file, that hides the security view by setting showSecurity false.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

private class CloseSecurityAction(private val showSecurity: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSecurity.value = false
    }
}
