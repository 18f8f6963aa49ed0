/*
 * Lists three reminder priority levels, ordinal 0 GREEN through 2 RED.
 */
package app.quarodex

enum class ReminderPriority { GREEN, AMBER, RED }
