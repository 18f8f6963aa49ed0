/*
 * Copies each edited server field value into the shared server state.
 */
package app.quarodex

internal class ServerFieldChanged(
    private val server: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { server.value = it }
}
