package app.quarodex

import androidx.compose.runtime.MutableState

private class SecureStateCreateAction(
    private val onCreateSecureOnly: (name: String, phone: String) -> Unit,
    private val name: MutableState<String>,
    private val phone: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        // Name and phone must both be non-blank; otherwise nothing is sent and the form stays
        // open.
        if (readSecureName(name).isNotBlank() && readSecurePhone(phone).isNotBlank()) {
            onCreateSecureOnly(readSecureName(name), readSecurePhone(phone))
            writeShowCreate(showCreate, false)
        }
    }
}
