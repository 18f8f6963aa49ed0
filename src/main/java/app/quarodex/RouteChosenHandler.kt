/*
 * Ignores the chosen route option and stores the contact given at construction in the route
 * chooser state, whatever option is passed.
 */
package app.quarodex

import androidx.compose.runtime.MutableState
import app.quarodex.core.telecom.RouteOption

internal class RouteChosenHandler(
    private val selectedContact: ContactEntry,
    private val routeChooserContact: MutableState<ContactEntry?>,
) : (RouteOption) -> Unit {
    override fun invoke(it: RouteOption) {
        routeChooserContact.value = selectedContact
    }
}
