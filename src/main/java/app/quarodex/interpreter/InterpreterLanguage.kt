/*
 * Describes one language the interpreter can caption, with its speech locale.
 */
package app.quarodex.interpreter

data class InterpreterLanguage(
    val code: String,
    val name: String,
    val speechLocale: String,
    val enabledForCaptions: Boolean = true,
)
