/*
 * Sets undercover offline for the selected secure contact, then refreshes the call view model's
 * secure presence policy, in that order.
 */
package app.quarodex

class UndercoverToggleHandler(
    private val vm: MainViewModel,
    private val secureSelectedContact: ContactEntry,
    private val callVm: CallViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        vm.setUndercoverOffline(secureSelectedContact.id, enabled)
        callVm.refreshSecurePresencePolicy()
    }
}
