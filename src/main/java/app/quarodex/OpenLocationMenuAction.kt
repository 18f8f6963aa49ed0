/*
 * Callback that opens the location menu by setting the shared state to true.
 */
package app.quarodex

private class OpenLocationMenuAction(
    private val locationMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { locationMenuOpen.value = true }
}
