/*
 * Hands the server text, read when invoked, to the onSaveAdvanced callback.
 */
package app.quarodex

internal class SaveAdvancedAction(
    private val onSaveAdvanced: (String) -> Unit,
    private val server: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() { onSaveAdvanced(server.value) }
}
