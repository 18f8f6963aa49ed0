/*
 * Moves the given contact to secure through the main view model, then refreshes the secure
 * presence policy.
 */
package app.quarodex

internal class MoveToSecureAction(
    private val vm: MainViewModel,
    private val callVm: CallViewModel
) : (ContactEntry) -> Unit {
    override fun invoke(contact: ContactEntry) { vm.moveToSecure(contact, true); callVm.refreshSecurePresencePolicy() }
}
