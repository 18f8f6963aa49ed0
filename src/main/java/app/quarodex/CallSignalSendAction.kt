package app.quarodex

// Builds the click action that sends the given text through onSend.
internal fun sendText(onSend: (String) -> Unit, text: String): () -> Unit = {
    onSend(text)
}
