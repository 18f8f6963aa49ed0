/*
 * Lists the display modes an interpreter session can be in.
 */
package app.quarodex.interpreter

enum class InterpreterMode {
    CAPTIONS,
    INTERPRETER,
    ORIGINAL_PLUS_TRANSLATION,
}
