/*
 * Callback that clears the selected secure contact by setting its id to null.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class ClearSecureContactAction(private val secureSelectedContactId: MutableState<String?>) : () -> Unit {
    override fun invoke() { secureSelectedContactId.value = null }
}
