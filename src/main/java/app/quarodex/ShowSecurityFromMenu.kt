/*
 * Callback, private to this file, that clears showMore and sets showSecurity, swapping the menu
 * for the security view in one call.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

private class ShowSecurityFromMenu(
    private val showMore: MutableState<Boolean>,
    private val showSecurity: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMore.value = false
                            showSecurity.value = true
    }
}
