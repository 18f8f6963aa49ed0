/*
 * Three call priority levels, ordinal following declaration order.
 */
package app.quarodex

enum class CallPriority {
    NORMAL,
    IMPORTANT,
    URGENT,
}
