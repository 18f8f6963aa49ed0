/*
 * Creates a secure-only contact from a name and phone, then refreshes the call view model's secure
 * presence policy.
 */
package app.quarodex

internal class CreateSecureContactAction(
    private val vm: MainViewModel,
    private val callVm: CallViewModel
) : (String, String) -> Unit {
    override fun invoke(name: String, phone: String) { vm.createSecureOnlyContact(name, phone, true); callVm.refreshSecurePresencePolicy() }
}
