/*
 * Turns each digit press into a new coroutine in the given scope that runs playDigit, so the
 * caller returns at once.
 */
package app.quarodex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DtmfPressHandler(private val scope: CoroutineScope) : (Char) -> Unit {
    override fun invoke(digit: Char) {
        scope.launch { playDigit(digit) }
    }
}
