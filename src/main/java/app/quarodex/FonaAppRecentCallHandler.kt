/*
 * Opens the route chooser for a recent call, using its phone number or, when that is blank, its
 * name if the name contains a digit.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class FonaAppRecentCallHandler(
    private val vm: MainViewModel,
    private val routeChooserContact: MutableState<ContactEntry?>,
) : (RecentCall) -> Unit {
    override fun invoke(recent: RecentCall) {
        val number = recent.phoneNumber.ifBlank { recent.name.takeIf { it.any(Char::isDigit) }.orEmpty() }
        // Nothing happens when both are blank; an unmatched number gets a temporary entry with id
        // "recent:" plus its digits.
        if (number.isNotBlank()) routeChooserContact.value =
            vm.findByNumber(number)
                ?: ContactEntry("recent:${number.filter(Char::isDigit)}", recent.name.ifBlank { number }, number, listOf(number), number, false, false)
    }
}
