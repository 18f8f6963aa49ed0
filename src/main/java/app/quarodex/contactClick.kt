package app.quarodex

import androidx.compose.runtime.MutableState

/**
 * The click of one row of the contact picker: the contact's phone fills the service's "number" input and the picker closes.
 */
internal fun contactClick(contact: ContactEntry, values: MutableState<Map<String, String>>, showContactPicker: MutableState<Boolean>): () -> Unit = {
    values.value = values.value + ("number" to contact.phone)
    showContactPicker.value = false
}
