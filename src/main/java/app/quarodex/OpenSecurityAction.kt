/*
 * Callback, private to this file, that shows the security view by setting showSecurity true.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

private class OpenSecurityAction(private val showSecurity: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSecurity.value = true
    }
}
