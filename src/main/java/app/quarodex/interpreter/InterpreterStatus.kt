/*
 * Lists the lifecycle and health states shown for an interpreter session.
 */
package app.quarodex.interpreter

enum class InterpreterStatus {
    OFF,
    STARTING,
    LISTENING,
    TRANSLATING,
    DELAYED,
    UNAVAILABLE,
}
