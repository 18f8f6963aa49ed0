/*
 * Describes one input field by key, label and hint; numeric defaults to true.
 */
package app.quarodex

data class UssdInput(val key: String, val label: String, val hint: String, val numeric: Boolean = true)
