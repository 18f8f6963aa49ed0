/*
 * Holds an immutable snapshot of one interpreter session: language codes, latest original and
 * translated text, status and a user-facing message.
 */
package app.quarodex.interpreter

data class InterpreterState(
    val active: Boolean = false,
    val mode: InterpreterMode = InterpreterMode.CAPTIONS,
    val myLanguageCode: String = "en",
    val theirLanguageCode: String = "zh",
    val originalText: String = "",
    val translatedText: String = "",
    val status: InterpreterStatus = InterpreterStatus.OFF,
    val message: String? = null,
)
