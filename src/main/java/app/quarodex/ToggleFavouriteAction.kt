/*
 * Asks the view model to toggle the favourite flag for the id of the contact given at
 * construction.
 */
package app.quarodex

internal class ToggleFavouriteAction(
    private val vm: MainViewModel,
    private val selectedContact: ContactEntry,
) : () -> Unit {
    override fun invoke() {
        vm.toggleFavourite(selectedContact.id)
    }
}
