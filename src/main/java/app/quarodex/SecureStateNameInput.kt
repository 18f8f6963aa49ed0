package app.quarodex

import androidx.compose.runtime.MutableState

private class SecureStateNameInput(
    private val name: MutableState<String>,
) : (String) -> Unit {
    /**
     * Longer input is cut, not rejected: 100 characters keep the first 80.
     */
    override operator fun invoke(value: String) = writeSecureName(name, value.take(80))
}
