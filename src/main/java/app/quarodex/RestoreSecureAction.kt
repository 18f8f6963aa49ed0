/*
 * Takes the selected contact out of secure mode through the view model, refreshes the call view
 * model's secure presence policy, and then clears the secure selection, in that order.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

class RestoreSecureAction(
    private val vm: MainViewModel,
    private val secureSelectedContact: ContactEntry,
    private val callVm: CallViewModel,
    private val secureSelectedContactId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        vm.restoreFromSecure(secureSelectedContact.id)
        callVm.refreshSecurePresencePolicy()
        secureSelectedContactId.value = null
    }
}
